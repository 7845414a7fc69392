/*
 * Holds the session data that a login or registration returns, filled by Gson and read only
 * through getters. AccountSteps saves it as the SDK session and copies the user id into the stored
 * account record. It also passes the real-name flag and step on to the authentication check.
 */
package com.evrelio.android.sdk.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The session a login or registration answers with.
 */
public class UserRegisterEntity {

    @SerializedName("UserID")
    private long userID;

    @SerializedName("AutoCode")
    private String autoCode;

    @SerializedName("UserToken")
    private String userToken;

    @SerializedName("IsRealName")
    private int isRealName;

    @SerializedName("RealNameProcess")
    private long realNameProcess;

    public long getUserID() {
        return userID;
    }

    /** @return the code that logs this user in again without a password. */
    public String getAutoCode() {
        return autoCode;
    }

    public String getUserToken() {
        return userToken;
    }

    /** @return 1 when the user's real name is verified, else 0. */
    public int getIsRealName() {
        return isRealName;
    }

    /** @return the real-name step the app asks for: 0 none, else the step handed to the page. */
    public long getRealNameProcess() {
        return realNameProcess;
    }
}
