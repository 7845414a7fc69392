package com.evrelio.android.sdk.listener;

/**
 * Result of an image download.
 */
public interface ImageCallBack {

    /**
     * @param path     the saved image (local path)
     * @param fileName the name it was saved under, e.g. "SDKIcon"
     */
    void onSuccess(String path, String fileName);

    /** @param fileName the name of the image that failed, e.g. "SDKMenuIcon". */
    void onFailed(String fileName);
}
