/*
 * Holds one toolbar menu parsed by Gson. A missing SortIndex parses as 0, which sorts the menu
 * before any positive index under ascending order; a missing name or url stays null.
 */
package com.evrelio.android.sdk.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A menu of the floating toolbar: its name, the page it opens, and its place (ascending).
 */
public class MenuEntity {

    @SerializedName("MenuName")
    private String menuName;

    @SerializedName("MenuUrl")
    private String menuUrl;

    @SerializedName("SortIndex")
    private int sortIndex;

    public String getMenuName() {
        return menuName;
    }

    public String getMenuUrl() {
        return menuUrl;
    }

    public int getSortIndex() {
        return sortIndex;
    }
}
