/*
 * Resolves a picked image Uri to a readable file path in three steps. File or scheme-less Uris
 * yield their path. Content Uris are queried for the MediaStore DATA column, and when that gives
 * nothing the content is copied into the cache folder. Other schemes, and any failure of the copy,
 * give null.
 */
package com.evrelio.android.sdk.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns the Uri of a picked photo into a file path.
 */
public class PhotoMetadataUtils {

    /**
     * file: Uri → its path; content: Uri → the MediaStore DATA column, or, when the provider has
     * none, a copy of the content in the cache folder. null when neither works.
     */
    public static String getPhotoPathFromContentUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A scheme-less Uri, such as one parsed from "/x/a.jpg", is treated as a plain path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        Cursor cursor = null;
        try {
            // A provider that rejects the DATA projection throws a runtime exception, which is
            // swallowed so the copy is tried.
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // A missing column (index -1) or a null value falls through to the copy.
                if (index >= 0 && !cursor.isNull(index)) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            // 没有DATA列的provider,下面复制一份
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Also reached when the cursor is null or empty.
        return copyToCache(context, uri);
    }

    private static String copyToCache(Context context, Uri uri) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            // Each copy gets a new name from the current time, so the returned path points to a
            // cache copy, not the original's location.
            File file = new File(context.getCacheDir(), "upload_" + System.currentTimeMillis());
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
