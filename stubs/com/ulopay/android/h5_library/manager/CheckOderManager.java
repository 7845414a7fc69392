/**
 * Stand-in for the Ulopay H5 payment SDK (billing service, not rebuilt): the order state query
 * made when the player comes back from the pay page. It answers "NOTPAY" (not paid) on the
 * activity's UI thread, or "PAYERROR" when the prepay id is missing.
 */
package com.ulopay.android.h5_library.manager;

import android.app.Activity;
import android.text.TextUtils;

public class CheckOderManager {
    /** Receives the state of the queried order: SUCCESS, NOTPAY, CLOSED or PAYERROR. */
    public interface QueryPayListener {
        void getPayState(String resultCode);
    }

    /**
     * Queries the state of the order opened with prepayUrl / prepayId and answers on the UI thread.
     */
    public void checkState(Activity activity, String prepayUrl, String prepayId, final QueryPayListener listener) {
        final String state = TextUtils.isEmpty(prepayId) ? "PAYERROR" : "NOTPAY";
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.getPayState(state);
            }
        });
    }
}
