/** Stand-in for com.tandy.android.fw2 (in-house framework, not served by any registry): application meta-data and screen size. */
package com.tandy.android.fw2.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;

/**
 * Application information.
 */
public final class AppHelper {

    private AppHelper() {
    }

    /**
     * Reads a {@code <meta-data>} value of the application element of the manifest.
     *
     * @return the value (String, Integer, Boolean...), or null when the key is absent.
     */
    public static Object getMetaData(Context context, String key) {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** @return the screen width in pixels. */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /** @return the screen height in pixels. */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
