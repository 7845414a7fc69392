package com.welmerix.sdk.listener;

import com.welmerix.sdk.model.UserInfo;

/**
 * Result of WELMERIX.login.
 */
public interface WELMERIXLoginListener {

    /** @param userInfo the WELMERIX session of the player */
    void onLoginSuccess(UserInfo userInfo);
}
