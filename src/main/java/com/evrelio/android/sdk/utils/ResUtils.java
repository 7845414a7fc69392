/*
 * Resolves resource ids by name and type in the application's own package, using the context from
 * EvrelioApplication. Strings, drawables and colours are fetched through those ids.
 */
package com.evrelio.android.sdk.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.evrelio.android.sdk.EvrelioApplication;

/**
 * Looks resources up by name in the app's package (the SDK ships no fixed R ids).
 */
public class ResUtils {

    public static int getLayoutId(String name) {
        return getId(name, "layout");
    }

    /** id of a view (type "id") */
    public static int getIdentifier(String name) {
        return getId(name, "id");
    }

    public static int getDrawableId(String name) {
        return getId(name, "drawable");
    }

    public static int getColorId(String name) {
        return getId(name, "color");
    }

    public static int getStyleId(String name) {
        return getId(name, "style");
    }

    /**
     * The string resource of that name; with arguments it is formatted like Resources.getString(id, args).
     */
    public static String getString(String name, Object... formatArgs) {
        int id = getId(name, "string");
        // Without arguments the raw string is returned unformatted, so a literal % in it is kept
        // as is.
        if (formatArgs == null || formatArgs.length == 0) {
            return context().getResources().getString(id);
        }
        return context().getResources().getString(id, formatArgs);
    }

    public static Drawable getDrawable(String name) {
        // The two-argument getDrawable with a null theme is available from API 21.
        return context().getResources().getDrawable(getDrawableId(name), null);
    }

    /** colour value of the named colour resource (getColor(int, Theme) needs API 23; minSdk is 21) */
    public static int getColor(String name) {
        return context().getResources().getColor(getColorId(name));
    }

    private static int getId(String name, String type) {
        Context context = context();
        // getIdentifier returns 0 when no resource has that name and type; the getString,
        // getDrawable and getColor wrappers then throw Resources.NotFoundException.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    private static Context context() {
        return EvrelioApplication.getInstance();
    }
}
