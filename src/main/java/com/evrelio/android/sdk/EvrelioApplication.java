/*
 * Keeps one process-wide EvrelioApplication whose base context is the game's Application, so SDK
 * code can get a Context from getInstance without holding an Activity.
 */
package com.evrelio.android.sdk;

import android.app.Application;

/**
 * The Evrelio SDK's application context: a wrapper around the game's Application, created by
 * {@link #initContext(Application)}.
 */
public class EvrelioApplication extends Application {

    /**
     * Null until initContext runs, so getInstance returns null before then.
     */
    private static EvrelioApplication sInstance;

    /**
     * Wraps the given Application. Called again with the same Application it does nothing.
     */
    public static void initContext(Application application) {
        // 同一个Application只包装一次
        if (sInstance == null || sInstance.getBaseContext() != application) {
            // A different Application replaces the wrapper. DataRequestCreator compares this
            // instance to decide when to rebuild its queue.
            EvrelioApplication instance = new EvrelioApplication();
            // attachBaseContext is the ContextWrapper hook; it makes calls such as getCacheDir go
            // to the game's Application.
            instance.attachBaseContext(application);
            sInstance = instance;
        }
    }

    public static EvrelioApplication getInstance() {
        return sInstance;
    }
}
