/*
 * Static logger. When enabled, every line goes to logcat at info level; independently, when file
 * saving is on, it is appended with a millisecond timestamp to a per-tag file. The two switches
 * are separate static flags, so either output can run alone, and file writes are serialized.
 */
package com.evrelio.android.sdk.utils;

import android.content.Context;
import android.util.Log;

import com.evrelio.android.sdk.EvrelioApplication;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Log output of the Evrelio SDK. {@link #showLog(boolean)} switches logcat output,
 * {@link #saveLogToFile(String, boolean)} switches appending every line to a file
 * "&lt;tag&gt;.log" in the app's external files folder (internal files folder without one).
 */
public class LogUtils {

    private static boolean sShowLog = false;
    private static boolean sSaveToFile = false;
    private static String sFileTag = "evrelio";

    public static void showLog(boolean showLog) {
        sShowLog = showLog;
    }

    public static void saveLogToFile(String tag, boolean saveToFile) {
        if (tag != null && tag.trim().length() > 0) {
            // 标签作为文件名,去掉文件名里不能用的字符
            sFileTag = tag.trim().replaceAll("[^A-Za-z0-9._-]", "_");
        }
        sSaveToFile = saveToFile;
    }

    public static void logWithMsg(String tag, String msg) {
        // A null msg becomes the text "null" rather than failing.
        String text = String.valueOf(msg);
        if (sShowLog) {
            Log.i(tag, text);
        }
        // Called regardless of sShowLog; the file flag is checked inside.
        writeToFile(tag, text);
    }

    /**
     * Logs msg, pretty-printed when it is a JSON object or array.
     */
    public static void logWithJson(String tag, String msg) {
        String text = String.valueOf(msg);
        try {
            // Scalars such as 123 parse as primitives and stay unchanged; malformed input such as
            // {a throws and is also logged raw.
            JsonElement element = JsonParser.parseString(text);
            if (element.isJsonObject() || element.isJsonArray()) {
                text = new GsonBuilder().setPrettyPrinting().create().toJson(element);
            }
        } catch (JsonParseException e) {
            // 不是JSON,原样输出
        }
        logWithMsg(tag, text);
    }

    /**
     * Synchronized so lines from several threads are not interleaved; the file is reopened in
     * append mode for every line.
     */
    private static synchronized void writeToFile(String tag, String msg) {
        if (!sSaveToFile) {
            return;
        }
        Context context = EvrelioApplication.getInstance();
        if (context == null) {
            // Without an application instance there is no folder to write to, so the line is
            // skipped.
            return;
        }
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(new File(dir, sFileTag + ".log"), true),
                    StandardCharsets.UTF_8);
            writer.write(time + " " + tag + ": " + msg + "\n");
        } catch (IOException e) {
            // A failed write is reported to logcat only, and the log call itself still returns
            // normally.
            Log.e("LogUtils", "write log file failed", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }
}
