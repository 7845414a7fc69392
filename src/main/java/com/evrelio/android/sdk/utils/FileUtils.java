/*
 * Reports whether primary external storage is mounted read-write; a read-only mount counts as
 * false.
 */
package com.evrelio.android.sdk.utils;

import android.os.Environment;

/**
 * File and storage helpers.
 */
public class FileUtils {

    /** true when external storage is mounted and writable */
    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
