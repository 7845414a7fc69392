/*
 * Keeps this device's saved accounts in one JSON file, using a single shared instance. Every
 * public method is synchronized and reads the whole file again, and the ones that change anything
 * write the whole list back, so no copy is cached in memory. readList turns a missing, unreadable
 * or badly formed file into an empty list. getFile falls back to internal storage when external
 * storage is not available.
 */
package com.evrelio.android.sdk.helper;

import android.content.Context;

import com.evrelio.android.sdk.EvrelioApplication;
import com.evrelio.android.sdk.entity.SdcardUserEntity;
import com.evrelio.android.sdk.utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The accounts saved on this device, kept as JSON in "evrelio_users.json" in the app's external
 * files folder (internal files folder without one). The list is kept newest first: a saved account
 * moves to the front.
 */
public class SdcardUserHelper {

    private static final String FILE_NAME = "evrelio_users.json";
    /**
     * Created lazily by the synchronized getInstance, so exactly one instance exists per process.
     */
    private static SdcardUserHelper sInstance;

    private final Gson mGson = new Gson();

    public static synchronized SdcardUserHelper getInstance() {
        if (sInstance == null) {
            sInstance = new SdcardUserHelper();
        }
        return sInstance;
    }

    /** the saved accounts, the last saved first */
    public synchronized ArrayList<SdcardUserEntity> getUserListOrderForUpdateTime() {
        // The order is the order in the file, which saveUserListForStorage keeps newest first.
        // Each call reads the file again and returns a new list.
        return readList();
    }

    /** the saved account with that id, or null */
    public synchronized SdcardUserEntity getSdcardUserEntity(long userId) {
        // If several entries share the id, the first one in the list wins.
        for (SdcardUserEntity entity : readList()) {
            if (entity.getUserId() == userId) {
                return entity;
            }
        }
        return null;
    }

    /**
     * The file is written only when the id is found; an unknown id is a silent no-op.
     */
    public synchronized void changeAutoLoginState(long userId, boolean autoLogin) {
        ArrayList<SdcardUserEntity> list = readList();
        for (SdcardUserEntity entity : list) {
            if (entity.getUserId() == userId) {
                entity.setAutoLogin(autoLogin);
                writeList(list);
                return;
            }
        }
    }

    /**
     * Saves the account in front of the list, replacing the one with the same user id.
     */
    public synchronized void saveUserListForStorage(SdcardUserEntity userEntity) {
        // Removing before inserting means each user id appears at most once, and re-saving an
        // account moves it to index 0.
        ArrayList<SdcardUserEntity> list = readList();
        removeUser(list, userEntity.getUserId());
        list.add(0, userEntity);
        writeList(list);
    }

    /** Removes the saved account with that user id. */
    public synchronized void deleteUser(long userId) {
        // The list is written even when no entry matched the id.
        ArrayList<SdcardUserEntity> list = readList();
        removeUser(list, userId);
        writeList(list);
    }

    /**
     * Walks from the end so that removing index i does not shift entries that are still to be
     * checked; every match is removed, not just the first.
     */
    private void removeUser(ArrayList<SdcardUserEntity> list, long userId) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getUserId() == userId) {
                list.remove(i);
            }
        }
    }

    private File getFile() {
        Context context = EvrelioApplication.getInstance();
        // getExternalFilesDir returns null when shared storage is not available, so the file then
        // lives in internal storage. The two places hold separate lists.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return new File(dir, FILE_NAME);
    }

    private ArrayList<SdcardUserEntity> readList() {
        File file = getFile();
        ArrayList<SdcardUserEntity> list = null;
        if (file.exists()) {
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                // Reads the whole file into memory before parsing.
                while ((len = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, len);
                }
                // Decoded as UTF-8 to match writeList. Gson returns null for an empty file, which
                // the return below turns into an empty list.
                list = mGson.fromJson(new String(bytes.toByteArray(), StandardCharsets.UTF_8),
                        new TypeToken<ArrayList<SdcardUserEntity>>() {
                        }.getType());
            } catch (IOException | JsonParseException e) {
                // Read and parse failures are logged and the method returns an empty list; the
                // next write then replaces the file's contents.
                LogUtils.logWithMsg("SdcardUserHelper", "read " + file + " failed: " + e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            }
        }
        // Callers never get null, so they can loop and add without checking.
        return list != null ? list : new ArrayList<SdcardUserEntity>();
    }

    private void writeList(ArrayList<SdcardUserEntity> list) {
        File file = getFile();
        OutputStream out = null;
        try {
            // FileOutputStream truncates the file, so each write replaces the whole stored list.
            out = new FileOutputStream(file);
            out.write(mGson.toJson(list).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A failed write is only logged; callers are not told, and the next read sees whatever
            // reached the file.
            LogUtils.logWithMsg("SdcardUserHelper", "write " + file + " failed: " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }
}
