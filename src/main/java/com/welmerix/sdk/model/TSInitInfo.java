/*
 * Gson fills these read-only fields from the StartSdk answer's Data. An absent key leaves 0 or
 * null. A missing SdkStatus therefore reads as 0 and, by the rule above, loads the configured
 * bridge; a missing IsUpdate means no update.
 */
package com.welmerix.sdk.model;

import com.google.gson.annotations.SerializedName;

/**
 * Data of the StartSdk report. IsUpdate: 0 none, 1 optional, 2 forced update (Title, Content,
 * UpdateUrl describe it). SdkStatus: 1 blocked; 0 loads the configured bridge, others the
 * Evrelio one.
 */
public class TSInitInfo {

    @SerializedName("IsUpdate")
    private int isUpdate;

    @SerializedName("SdkStatus")
    private int sdkStatus;

    @SerializedName("Title")
    private String title;

    @SerializedName("Content")
    private String content;

    @SerializedName("UpdateUrl")
    private String updateUrl;

    public int getIsUpdate() {
        return isUpdate;
    }

    public int getSdkStatus() {
        return sdkStatus;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }
}
