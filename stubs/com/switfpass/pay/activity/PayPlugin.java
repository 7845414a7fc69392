/**
 * Stand-in for the SwiftPass (Citicpay) payment SDK (billing service, not rebuilt): H5 pay. The
 * result goes to the Handler registered under {@link PayHandlerManager#KEY_H5_PAY} as a Message
 * with what = that key and obj = a result code: "PAYERROR" when the request has no token, else
 * "NOTPAY" (not paid). Only a test's own call to {@link #setPaidForTest(boolean)} makes it answer
 * "SUCCESS".
 */
package com.switfpass.pay.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.switfpass.pay.bean.RequestMsg;
import com.switfpass.pay.handle.PayHandlerManager;

public class PayPlugin {
    private static volatile boolean sPaidForTest = false;

    /** Test-only: makes the next H5 pays answer "SUCCESS" (true) or "NOTPAY" (false, default). */
    public static void setPaidForTest(boolean paid) {
        sPaidForTest = paid;
    }

    /**
     * Runs an H5 pay for the request and answers on the registered handler, if any.
     */
    public static void unifiedH5Pay(Activity activity, RequestMsg msg) {
        final String resultCode;
        if (msg == null || TextUtils.isEmpty(msg.getTokenId())) {
            resultCode = "PAYERROR";
        } else {
            resultCode = sPaidForTest ? "SUCCESS" : "NOTPAY";
        }
        Handler handler = PayHandlerManager.getHandler(PayHandlerManager.KEY_H5_PAY);
        if (handler != null && !activity.isFinishing()) {
            handler.sendMessage(Message.obtain(handler, PayHandlerManager.KEY_H5_PAY, resultCode));
        }
    }
}
