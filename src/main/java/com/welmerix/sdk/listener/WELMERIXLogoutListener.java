/*
 * A single callback, with no data, run once logout has happened.
 */
package com.welmerix.sdk.listener;

/**
 * Told when the player has logged out (see WELMERIX.addLogoutListener).
 */
public interface WELMERIXLogoutListener {

    void onLogoutSuccess();
}
