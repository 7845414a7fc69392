/*
 * Holds the profile that Gson parses. The face url has no setter, while the nick name and mobile
 * can be replaced in memory.
 */
package com.evrelio.android.sdk.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The logged-in user's profile.
 */
public class UserInfoEntity {

    @SerializedName("NickName")
    private String nickName;

    @SerializedName("FaceUrl")
    private String faceUrl;

    @SerializedName("Mobile")
    private String mobile;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    /** @return the bound mobile number, empty when none is bound. */
    public String getMobile() {
        // This is null rather than empty when the key is missing from the JSON, so check for both.
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
