/**
 * Stand-in for the Ulopay H5 payment SDK (billing service, not rebuilt): the order state query
 * made when the player comes back from the pay page. It answers "NOTPAY" on the activity's UI
 * thread ("PAYERROR" when the prepay id is missing); only a test's own call to
 * {@link #setPaidForTest(boolean)} makes it answer "SUCCESS".
 */
package com.ulopay.android.h5_library.manager;

import android.app.Activity;
import android.text.TextUtils;

public class CheckOderManager {
    private static volatile boolean sPaidForTest = false;

    /** Receives the state of the queried order: SUCCESS, NOTPAY, CLOSED or PAYERROR. */
    public interface QueryPayListener {
        void getPayState(String resultCode);
    }

    /** Test-only: makes the next queries answer "SUCCESS" (true) or "NOTPAY" (false, default). */
    public static void setPaidForTest(boolean paid) {
        sPaidForTest = paid;
    }

    /**
     * Queries the state of the order opened with prepayUrl / prepayId and answers on the UI thread.
     */
    public void checkState(Activity activity, String prepayUrl, String prepayId, final QueryPayListener listener) {
        final String state;
        if (TextUtils.isEmpty(prepayId)) {
            state = "PAYERROR";
        } else {
            state = sPaidForTest ? "SUCCESS" : "NOTPAY";
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.getPayState(state);
            }
        });
    }
}
