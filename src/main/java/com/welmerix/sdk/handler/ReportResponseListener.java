/*
 * Adapts a ResponseListener to a WELMERIXReportListener: a successful response hands the raw
 * response text to onSuccess, and an error hands it to onFailure.
 */
package com.welmerix.sdk.handler;

import com.android.volley.VolleyError;
import com.tandy.android.fw2.helper.ResponseListener;
import com.welmerix.sdk.listener.WELMERIXReportListener;

class ReportResponseListener implements ResponseListener {
    final SDKHandler handler;
    final WELMERIXReportListener callback;

    ReportResponseListener(SDKHandler handler, WELMERIXReportListener callback) {
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public boolean onResponseSuccess(int seq, String res, Object... args) {
        callback.onSuccess(res);
        // Both handlers return false after calling the callback and do nothing else with the
        // response.
        return false;
    }

    @Override
    public boolean onResponseError(int seq, String res, VolleyError error, Object... args) {
        callback.onFailure(res);
        return false;
    }
}
