package com.welmerix.sdk.utils;

/**
 * Resource lookup by name; the static methods are those of the Evrelio ResUtils.
 */
public class ResUtils extends com.evrelio.android.sdk.utils.ResUtils {
}
