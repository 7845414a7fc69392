/*
 * Downloads one image per onDownLoad call on its own thread. Each image is saved to a .tmp file
 * first, and the target is replaced only after the whole body has arrived. Any exception becomes a
 * null path. deliver then posts to the main looper, where the current callback gets onSuccess with
 * the absolute path or onFailed; with no callback set at that moment, the result is dropped.
 */
package com.evrelio.android.sdk.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.evrelio.android.sdk.listener.ImageCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads images into the app's files folder on a background thread and reports each result on
 * the UI thread: onSuccess(saved file path, file name) or onFailed(file name).
 * The callback is read when a download ends, so it may be set after the downloads started.
 */
public class DownImageUtils {

    private static final int TIMEOUT = 15000;

    private Activity mActivity;
    /**
     * Main-looper handler, so results reach the callback on the UI thread whichever thread did the
     * download.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because it may be set on one thread while delivery reads it on the main thread.
     */
    private volatile ImageCallBack mImageCallBack;

    public DownImageUtils(Activity activity) {
        this.mActivity = activity;
    }

    public void setImageCallBack(ImageCallBack imageCallBack) {
        this.mImageCallBack = imageCallBack;
    }

    /**
     * Saves url as fileName in the external files folder dir (internal files folder without one).
     */
    public void onDownLoad(final String url, final String fileName, final String dir) {
        new Thread() {
            @Override
            public void run() {
                String path = null;
                try {
                    path = download(url, fileName, dir);
                } catch (IOException | RuntimeException e) {
                    LogUtils.logWithMsg("DownImageUtils", fileName + " download failed: " + e);
                }
                deliver(path, fileName);
            }
        }.start();
    }

    private String download(String url, String fileName, String dir) throws IOException {
        if (url == null || url.trim().length() == 0) {
            throw new IOException("no url");
        }
        // getExternalFilesDir returns null when external storage is unavailable; the same
        // sub-folder under internal files is used then.
        File folder = mActivity.getExternalFilesDir(dir);
        if (folder == null) {
            folder = new File(mActivity.getFilesDir(), dir);
        }
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("cannot create " + folder);
        }
        File file = new File(folder, fileName);
        File tmp = new File(folder, fileName + ".tmp");
        HttpURLConnection connection = (HttpURLConnection) new URL(url.trim()).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        InputStream in = null;
        OutputStream out = null;
        try {
            // Only 200 is accepted; a 404, for example, throws "HTTP 404".
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            in = connection.getInputStream();
            out = new FileOutputStream(tmp);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Closed before the rename so all bytes are on disk; nulling it keeps the finally
            // block from closing it again.
            out.close();
            out = null;
            // 下载完整后才替换旧文件
            if (file.exists() && !file.delete() || !tmp.renameTo(file)) {
                throw new IOException("cannot save " + file);
            }
            return file.getAbsolutePath();
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
            // After a good rename tmp no longer exists; on any failure this removes the partial
            // download.
            tmp.delete();
            connection.disconnect();
        }
    }

    private void deliver(final String path, final String fileName) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Read once so the null check and the call see the same callback.
                ImageCallBack callBack = mImageCallBack;
                if (callBack == null) {
                    return;
                }
                if (path != null) {
                    callBack.onSuccess(path, fileName);
                } else {
                    callBack.onFailed(fileName);
                }
            }
        });
    }
}
