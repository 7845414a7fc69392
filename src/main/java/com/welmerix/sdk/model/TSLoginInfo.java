/*
 * Gson fills these fields from the login answer, and an absent key leaves 0 or null. UserID is a
 * long here, while the session requests send it as a string taken from SDKHandler.
 */
package com.welmerix.sdk.model;

import com.google.gson.annotations.SerializedName;

/**
 * Data of the WELMERIX login: the player's WELMERIX session.
 */
public class TSLoginInfo {

    @SerializedName("UserID")
    private long userID;

    @SerializedName("UserToken")
    private String userToken;

    @SerializedName("AutoCode")
    private String autoCode;

    public long getUserID() {
        return userID;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getAutoCode() {
        return autoCode;
    }
}
