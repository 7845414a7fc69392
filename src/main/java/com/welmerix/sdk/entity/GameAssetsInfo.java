/*
 * Gson reads the ChannelInfo array into the list; the getter returns that same list, or null when
 * the key is absent.
 */
package com.welmerix.sdk.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Data of the WELMERIX pay center: the pay channels.
 */
public class GameAssetsInfo {

    @SerializedName("ChannelInfo")
    private ArrayList<ChannelInfoEntity> channelInfo;

    public ArrayList<ChannelInfoEntity> getChannelInfo() {
        return channelInfo;
    }
}
