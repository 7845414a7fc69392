package com.evrelio.android.sdk.listener;

/**
 * Result of an image download.
 */
public interface ImageCallBack {

    /**
     * @param url      the saved image (local path)
     * @param fileName the name it was saved under, e.g. "SDKIcon"
     */
    void onSuccess(String url, String fileName);

    /** @param message the name of the image that failed, e.g. "SDKMenuIcon". */
    void onFailed(String message);
}
