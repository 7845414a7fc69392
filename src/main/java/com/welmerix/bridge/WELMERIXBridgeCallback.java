/*
 * Callbacks that report the bridge's init, login with user info, logout, and payment finishing or
 * cancelling.
 */
package com.welmerix.bridge;

import com.welmerix.sdk.model.TSUserInfo;

public interface WELMERIXBridgeCallback {

    void onInitFinished();

    void onLoginFinished(TSUserInfo userInfo);

    void onLogoutFinished();

    void onPayFinished(String outReference, String msg);

    void onPayCancel(String reason);
}
