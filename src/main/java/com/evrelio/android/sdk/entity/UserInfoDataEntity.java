/*
 * Wraps the profile under the "UserInfo" key; getUserInfo returns null when that key is absent.
 */
package com.evrelio.android.sdk.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Data of the user-info answer.
 */
public class UserInfoDataEntity {

    @SerializedName("UserInfo")
    private UserInfoEntity userInfo;

    public UserInfoEntity getUserInfo() {
        return userInfo;
    }
}
