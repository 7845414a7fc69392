/*
 * Called with the outcome of init: success, or failure with a reason.
 */
package com.welmerix.sdk.listener;

/**
 * Result of WELMERIX.init.
 */
public interface WELMERIXInitListener {

    void onInitSuccess();

    /** @param msg why init failed, e.g. "没有网络." */
    void onInitFailure(String msg);
}
