/*
 * Describes an available game version and is filled by Gson inside VersionUpdateEntity, which
 * holds null when no version is offered. It carries the update mode, the dialog title and text,
 * and the download url.
 */
package com.evrelio.android.sdk.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A new version of the game: 0 optional, 1 forced update.
 */
public class VersionEntity {

    @SerializedName("Forceupdate")
    private int forceupdate;

    @SerializedName("Title")
    private String title;

    @SerializedName("Content")
    private String content;

    @SerializedName("Url")
    private String url;

    public int getForceupdate() {
        return forceupdate;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /** @return the download url. */
    public String getUrl() {
        return url;
    }
}
