/*
 * Both callbacks of the role report carry a message text.
 */
package com.welmerix.sdk.listener;

/**
 * Result of WELMERIX.report (the role report).
 */
public interface WELMERIXReportListener {

    void onSuccess(String msg);

    void onFailure(String msg);
}
