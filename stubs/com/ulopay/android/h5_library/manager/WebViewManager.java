/**
 * Stand-in for the Ulopay H5 payment SDK (billing service, not rebuilt): opens the prepay page in
 * a viewer app (Intent ACTION_VIEW); the caller checks the order state when it resumes.
 */
package com.ulopay.android.h5_library.manager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class WebViewManager {
    private Activity mActivity;
    /** 无法打开页面时是否提示 */
    private boolean mShowTips;

    public WebViewManager(Activity activity, boolean showTips) {
        mActivity = activity;
        mShowTips = showTips;
    }

    /** Opens the pay page url. */
    public void showWeiXinView(String url) {
        try {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            if (mShowTips) {
                Toast.makeText(mActivity, "无法打开支付页面", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
