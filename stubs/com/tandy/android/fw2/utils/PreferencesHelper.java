/** Stand-in for com.tandy.android.fw2 (in-house framework, not served by any registry): the SDK's key/value settings in SharedPreferences. */
package com.tandy.android.fw2.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrelio.android.sdk.EvrelioApplication;
import com.welmerix.sdk.WELMERIXApplication;

/**
 * Singleton over the SharedPreferences file {@value #PREFERENCES_NAME}. The file is looked up on each
 * call from the current application context, so a new Application always gets its own values.
 */
public final class PreferencesHelper {
    public static final String PREFERENCES_NAME = "evrelio_preferences";

    private static final PreferencesHelper INSTANCE = new PreferencesHelper();

    private PreferencesHelper() {
    }

    public static PreferencesHelper getInstance() {
        return INSTANCE;
    }

    /** The preferences of EvrelioApplication, or of WELMERIXApplication's context before Evrelio is set up. */
    private SharedPreferences getPreferences() {
        Context context = EvrelioApplication.getInstance();
        if (context == null) {
            context = WELMERIXApplication.getContext();
        }
        if (context == null) {
            throw new IllegalStateException("PreferencesHelper used before the application context was set");
        }
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /** @return the value, or "" when absent. */
    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    /** @return the value, or 0 when absent. */
    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long defValue) {
        return getPreferences().getLong(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public void putLong(String key, long value) {
        getPreferences().edit().putLong(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }
}
