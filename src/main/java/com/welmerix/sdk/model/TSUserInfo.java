/*
 * A plain holder a bridge fills after its own login. WELMERIXLoginInfo reads all four fields at
 * send time as ChannelUID, ChannelUserToken, NickName and FaceUrl.
 */
package com.welmerix.sdk.model;

/**
 * The channel user a bridge hands over after its login: the channel's user id and token, which
 * the WELMERIX server checks, and the profile.
 */
public class TSUserInfo {

    private String nickName;
    private String faceUrl;
    private String channelUID;
    private String channelUserToken;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public String getChannelUID() {
        return channelUID;
    }

    /**
     * No setter here checks for null or empty values; they are sent as set.
     */
    public void setChannelUID(String channelUID) {
        this.channelUID = channelUID;
    }

    public String getChannelUserToken() {
        return channelUserToken;
    }

    public void setChannelUserToken(String channelUserToken) {
        this.channelUserToken = channelUserToken;
    }
}
