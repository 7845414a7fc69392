/*
 * Callback given to WELMERIXSplash.play; onFinish is its only method.
 */
package com.welmerix.sdk.base;

public interface WELMERIXSplashListener {
    void onFinish();
}
