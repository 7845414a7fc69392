/*
 * Hands a payment URL to whatever app handles ACTION_VIEW, optionally showing a toast when the URL
 * is empty or no app can open it. It reports no payment result itself.
 */
package com.evrelio.android.sdk.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 微信H5支付：把支付地址交给系统打开（浏览器或微信），支付结果由调用方回到页面时查询订单得到。
 */
public class WeiXinPayUntils {
    private Activity mActivity;
    /** 无法打开支付地址时是否提示 */
    private boolean mShowTips;

    public WeiXinPayUntils(Activity activity, boolean showTips) {
        mActivity = activity;
        mShowTips = showTips;
    }

    /**
     * 打开微信支付地址
     *
     * @param url 微信H5支付地址
     */
    public void showWeiXinView(String url) {
        if (TextUtils.isEmpty(url)) {
            tip("支付地址为空");
            return;
        }
        try {
            // Throws ActivityNotFoundException when no installed app handles the URL; it is caught
            // below.
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            tip("未找到可以打开微信支付的应用");
        }
    }

    private void tip(String msg) {
        // With tips off, both failures are silent.
        if (mShowTips) {
            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
