/*
 * Application subclass that stores itself in a static field for global access, then starts the
 * SDK. getContext returns null until onCreate has run.
 */
package com.welmerix.sdk;

import android.app.Application;
import android.content.Context;

import com.welmerix.sdk.handler.SDKHandler;

/**
 * The SDK's Application: keeps the application context for static access and hands the
 * Application to the SDK at start-up.
 */
public class WELMERIXApplication extends Application {

    /**
     * Holds the application itself, so keeping it statically does not retain an activity.
     */
    private static Context sContext;

    /**
     * @return the application context, set in onCreate
     */
    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 先设置context,SDKHandler读取配置时要用到
        sContext = this;
        SDKHandler.getInstance().applicationOnCreate(this);
    }
}
