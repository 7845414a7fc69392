/*
 * Runs an Alipay client payment off the main thread and reports the outcome to the listener on the
 * activity's UI thread. Only status 9000 counts as success.
 */
package com.evrelio.android.sdk.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝客户端支付：在后台线程调起支付，在主线程回调结果。
 */
public class AlipayHelper {
    /** 支付成功的结果码 */
    private static final String STATUS_SUCCESS = "9000";

    /**
     * @param activity  发起支付的页面
     * @param orderInfo 服务端签好的订单串
     * @param listener  结果回调；失败说明总带 "(结果码)"，调用方按 "(" 截取
     */
    public void pay(final Activity activity, final String orderInfo, final OnPayListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the payment UI returns, hence the separate thread.
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                final String status = result.get("resultStatus");
                String memo = result.get("memo");
                if (TextUtils.isEmpty(memo)) {
                    memo = "支付失败";
                }
                // The status is appended unless the memo already has a parenthesis: memo x with
                // status 4000 becomes x(4000), and a missing status gives x(null).
                final String message = memo.contains("(") ? memo : memo + "(" + status + ")";
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (STATUS_SUCCESS.equals(status)) {
                            listener.onPaySuccess();
                        } else {
                            listener.onPayFail(status, message);
                        }
                    }
                });
            }
        }, "AlipayHelper").start();
    }
}
