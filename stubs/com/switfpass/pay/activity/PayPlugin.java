/**
 * Stand-in for the SwiftPass (Citicpay) payment SDK (billing service, not rebuilt): H5 pay. It
 * starts {@link PayResultActivity} for a result from the paying activity; the answer comes back
 * to that activity's onActivityResult with the extra "resultCode": "PAYERROR" when the request
 * has no token, else "NOTPAY" (not paid). Only a test's own call to
 * {@link #setPaidForTest(boolean)} makes it answer "SUCCESS".
 */
package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.Intent;

import com.switfpass.pay.bean.RequestMsg;

public class PayPlugin {
    /** The request code the pay screen is started with. */
    private static final int REQUEST_CODE_H5_PAY = 100;

    private static volatile boolean sPaidForTest = false;

    /** Test-only: makes the next H5 pays answer "SUCCESS" (true) or "NOTPAY" (false, default). */
    public static void setPaidForTest(boolean paid) {
        sPaidForTest = paid;
    }

    static boolean isPaidForTest() {
        return sPaidForTest;
    }

    /**
     * Opens the H5 pay screen for the request; its answer comes back to the activity.
     */
    public static void unifiedH5Pay(Activity activity, RequestMsg msg) {
        Intent intent = new Intent(activity, PayResultActivity.class);
        if (msg != null) {
            intent.putExtra(PayResultActivity.EXTRA_TOKEN_ID, msg.getTokenId());
        }
        activity.startActivityForResult(intent, REQUEST_CODE_H5_PAY);
    }
}
