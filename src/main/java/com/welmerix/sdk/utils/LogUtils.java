/*
 * A static switch gates all output and starts off. When it is on, error writes to Log.e, and
 * String.valueOf turns a null msg into "null".
 */
package com.welmerix.sdk.utils;

import android.util.Log;

/**
 * Log output of the WELMERIX layer; nothing is written unless {@link #showLog(boolean)} turned it on.
 */
public class LogUtils {

    private static boolean sShowLog = false;

    public static void showLog(boolean showLog) {
        sShowLog = showLog;
    }

    public static void error(String tag, String msg) {
        if (sShowLog) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
