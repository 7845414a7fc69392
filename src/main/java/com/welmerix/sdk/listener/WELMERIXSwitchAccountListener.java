package com.welmerix.sdk.listener;

/**
 * The listener a game hands to WELMERIX.switchAccount. The bridge does the switch itself (the
 * Evrelio bridge opens its recharge screen), so nothing is reported through it; a new login
 * arrives through the login listener.
 */
public interface WELMERIXSwitchAccountListener {
}
