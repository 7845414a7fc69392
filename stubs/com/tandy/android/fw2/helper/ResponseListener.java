/** Stand-in for com.tandy.android.fw2 (in-house framework, not served by any registry): the answer callback of a network request. */
package com.tandy.android.fw2.helper;

import com.android.volley.VolleyError;

/**
 * Receives the answer of a request, keyed by its gact (request id).
 */
public interface ResponseListener {

    /**
     * The request succeeded.
     *
     * @param gact     request id.
     * @param response response body.
     * @param extras   optional extra values of the request.
     * @return true when the answer was handled.
     */
    boolean onResponseSuccess(int gact, String response, Object... extras);

    /**
     * The request failed.
     *
     * @param gact     request id.
     * @param response error message.
     * @param error    the Volley error, may be null.
     * @param extras   optional extra values of the request.
     * @return true when the error was handled.
     */
    boolean onResponseError(int gact, String response, VolleyError error, Object... extras);
}
