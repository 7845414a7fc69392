/*
 * Turns a BaseRequest into a Volley POST and passes the string answer, or the error, to the
 * ResponseListener, tagged with the request's gact so one listener can serve several requests. Set
 * the QT and the listener before commit, which reads both. commit takes a snapshot of the params,
 * header and listener at once, so later changes to the builder or preferences do not touch a
 * queued request. All requests share one static queue, rebuilt when the EvrelioApplication
 * changes.
 */
package com.evrelio.android.sdk.data;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.tandy.android.fw2.helper.ResponseListener;
import com.evrelio.android.sdk.EvrelioApplication;
import com.evrelio.android.sdk.helper.ParamsHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends a request: a form-encoded POST of the QT's parameters with the "DeviceInfo" header, on one
 * shared Volley queue. The answer reaches the listener on the main thread with the QT's gact.
 * <pre>
 * new DataRequestCreator().setRequestQT(qt).setResponseListener(listener).commit();
 * </pre>
 */
public class DataRequestCreator {

    /** System property that points both server APIs at another host, e.g. "http://127.0.0.1:8123/". */
    public static final String SERVER_PROPERTY = "welmerix.server";

    /**
     * The timeout for the single attempt each request gets: 10 seconds.
     */
    private static final int TIMEOUT_MS = 10000;

    /**
     * sQueueContext records which application the queue was built for. Both fields are read and
     * written only inside the synchronized getRequestQueue.
     */
    private static RequestQueue sRequestQueue;
    private static Context sQueueContext;

    private BaseRequest mRequestQT;
    private ResponseListener mResponseListener;

    public DataRequestCreator setRequestQT(BaseRequest requestQT) {
        mRequestQT = requestQT;
        return this;
    }

    public DataRequestCreator setResponseListener(ResponseListener listener) {
        mResponseListener = listener;
        return this;
    }

    /** Queues the request. No retry here: the callers run their own retry logic on errors. */
    public void commit() {
        // Copied into final locals so the callbacks keep these values even if the builder is later
        // reused with another QT or listener.
        final int gact = mRequestQT.getGact();
        final ResponseListener listener = mResponseListener;
        final Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, String> entry : mRequestQT.getParams().entrySet()) {
            // Volley's form encoding cannot take a null value, so a null becomes an empty string;
            // e.g. a missing UserToken is sent as "UserToken=".
            params.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        // Both are read here, on the caller's thread: Volley asks for them on its own threads.
        String deviceInfo = ParamsHelper.getHttpHeader();
        final Map<String, String> headers = new HashMap<>();
        headers.put("DeviceInfo", deviceInfo == null ? "" : deviceInfo);
        StringRequest request = new StringRequest(Request.Method.POST, resolveUrl(mRequestQT.getUrl()),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        listener.onResponseSuccess(gact, response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String message = error.getMessage();
                        // Some Volley errors, such as timeouts, carry no message, so the listener
                        // gets "" instead of null; the error object is passed along for details.
                        listener.onResponseError(gact, message == null ? "" : message, error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers;
            }
        };
        // Caching is off, so every commit reaches the server.
        request.setShouldCache(false);
        // 10000 ms timeout, 0 retries and backoff 1: one attempt that fails with a timeout error
        // after about 10 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
        getRequestQueue().add(request);
    }

    /**
     * The queue of the current EvrelioApplication; a new application (e.g. a new test) gets a new
     * one. It is built like Volley.newRequestQueue(context), on Volley's BasicNetwork over HurlStack.
     */
    private static synchronized RequestQueue getRequestQueue() {
        Context context = EvrelioApplication.getInstance();
        // The check is by identity, so initContext with a different Application leads to a new
        // queue on the next commit.
        if (sRequestQueue == null || sQueueContext != context) {
            if (sRequestQueue != null) {
                // The old queue is stopped so its dispatcher threads end before the new one
                // replaces it.
                sRequestQueue.stop();
            }
            // RequestQueue needs a cache even though every request here turns caching off; it
            // lives in "volley" under the application's cache dir.
            sRequestQueue = new RequestQueue(
                    new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                    new BasicNetwork(new HurlStack()));
            sRequestQueue.start();
            sQueueContext = context;
        }
        return sRequestQueue;
    }

    /**
     * With the "welmerix.server" property set, the scheme and host of url (everything up to and
     * including the first '/' after the host) are replaced by it; otherwise url stands.
     */
    static String resolveUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        // An unset or blank property leaves the url unchanged.
        if (server == null || server.trim().length() == 0) {
            return url;
        }
        server = server.trim();
        if (!server.endsWith("/")) {
            server = server + "/";
        }
        return server + url.substring(url.indexOf('/', url.indexOf("://") + 3) + 1);
    }
}
