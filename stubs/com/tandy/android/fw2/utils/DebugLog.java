/** Stand-in for com.tandy.android.fw2 (in-house framework, not served by any registry): error logging with a fixed tag. */
package com.tandy.android.fw2.utils;

import android.util.Log;

/**
 * Log output of the framework.
 */
public final class DebugLog {
    public static final String TAG = "fw2";

    private DebugLog() {
    }

    /** Logs msg at error level. */
    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
