/*
 * Builds the upload request. getParams adds the type and the file name, then reads the whole file
 * and adds its base64 text as "File".
 */
package com.evrelio.android.sdk.data;

import android.util.Base64;

import com.evrelio.android.sdk.EvrelioConstants;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Map;

/**
 * 上传文件: the file goes base64 encoded in the "File" parameter; the answer's Data is its url.
 */
public class EvrelioUploadFile extends BaseRequest {

    private final int mType;
    private final File mFile;

    /**
     * @param type 1 = the user's face image
     * @param file the file to send
     */
    public EvrelioUploadFile(int type, File file) {
        super(EvrelioConstants.URL_UPLOAD_FILE, EvrelioConstants.GACT.UPLOAD_FILE);
        mType = type;
        mFile = file;
    }

    /** An unreadable file is sent empty, which the server answers with an error. */
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("Type", String.valueOf(mType));
        params.put("FileName", mFile.getName());
        // The file is read again on every getParams call, so any change to it between calls
        // changes what is sent.
        String content = "";
        // java.nio.file needs API 26; the manifest's minSdk is 21
        try (RandomAccessFile in = new RandomAccessFile(mFile, "r")) {
            // The array is sized to the file's length, so readFully fills it exactly; a 3000-byte
            // image becomes 4000 base64 characters.
            byte[] bytes = new byte[(int) in.length()];
            in.readFully(bytes);
            // NO_WRAP keeps the text on one line, with no line breaks inside the parameter value.
            content = Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
        }
        params.put("File", content);
        return params;
    }
}
