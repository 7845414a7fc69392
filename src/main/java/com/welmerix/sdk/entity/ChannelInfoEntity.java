/*
 * Gson fills the three fields from one entry of the ChannelInfo list, and a missing key leaves 0
 * or null. The type and ID are what WELMERIXCreateGameOrder sends back as PayChannelType and
 * PayChannelID.
 */
package com.welmerix.sdk.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A pay channel of the WELMERIX pay center (type: 1 alipay, 2 wechat, 3 bank, 6 pptv).
 */
public class ChannelInfoEntity {

    @SerializedName("PayChannelType")
    private int payChannelType;

    @SerializedName("PayChannelName")
    private String payChannelName;

    @SerializedName("PayChannelID")
    private int payChannelID;

    public int getPayChannelType() {
        return payChannelType;
    }

    public String getPayChannelName() {
        return payChannelName;
    }

    public int getPayChannelID() {
        return payChannelID;
    }
}
