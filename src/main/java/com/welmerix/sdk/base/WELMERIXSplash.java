/*
 * Contract for a splash that plays on an activity and reports to a listener.
 */
package com.welmerix.sdk.base;

import android.app.Activity;

public interface WELMERIXSplash {
    void play(Activity activity, WELMERIXSplashListener splashListener);
}
