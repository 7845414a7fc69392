/** Stand-in for com.tandy.android.fw2 (in-house framework, not served by any registry): JSON parsing over plain Gson. */
package com.tandy.android.fw2.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Parses server answers with Gson.
 */
public final class JsonHelper {
    private static final Gson GSON = new Gson();

    private JsonHelper() {
    }

    /**
     * Parses json into the given type (usually {@code new TypeToken<...>(){}.getType()}).
     *
     * @return the object, or null for a null / empty json.
     * @throws com.google.gson.JsonSyntaxException when json is malformed.
     */
    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
