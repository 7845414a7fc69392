/*
 * Holds the version-check answer, filled by Gson and read only through getters. It groups two page
 * urls, an optional VersionEntity, the menu list and three stamps. A caller compares each stamp
 * with the one it stored to decide whether the version, the menus or the notice changed.
 */
package com.evrelio.android.sdk.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Data of the version check: page urls, the optional version block, and the menus and notice with
 * their stamps (a stamp that differs from the stored one means new content).
 */
public class VersionUpdateEntity {

    @SerializedName("NoticeUrl")
    private String noticeUrl;

    @SerializedName("UserCenterUrl")
    private String userCenterUrl;

    /**
     * The SerializedName strings must match the server keys exactly. Gson leaves a field at its
     * default without any error when a key differs, so a stamp would stay 0 and an object would
     * stay null.
     */
    @SerializedName("VerUdate")
    private long verUdate;

    @SerializedName("Version")
    private VersionEntity version;

    @SerializedName("MenuUdate")
    private long menuUdate;

    @SerializedName("Menus")
    private ArrayList<MenuEntity> menus;

    @SerializedName("NoticeUdate")
    private long noticeUdate;

    public String getNoticeUrl() {
        return noticeUrl;
    }

    public String getUserCenterUrl() {
        return userCenterUrl;
    }

    public long getVerUdate() {
        return verUdate;
    }

    /** @return the new version, or null when there is none. */
    public VersionEntity getVersion() {
        return version;
    }

    public long getMenuUdate() {
        return menuUdate;
    }

    public ArrayList<MenuEntity> getMenus() {
        return menus;
    }

    public long getNoticeUdate() {
        return noticeUdate;
    }
}
