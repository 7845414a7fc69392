/*
 * Orientation codes for setScreenOrientation, running 1 to 4; 1 << 1 | 1 equals 3, because the
 * shift binds before the or.
 */
package com.welmerix.bridge;

public final class WELMERIXBridgeConstants {

    public static final int SCREEN_ORIENTATION_PORTRAIT = 1;

    public static final int SCREEN_ORIENTATION_LANDSCAPE = 1 << 1;

    public static final int SCREEN_ORIENTATION_SENSOR_PORTRAIT = 1 << 1 | 1;

    public static final int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 1 << 2;
}
