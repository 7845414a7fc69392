/*
 * Generic envelope for server answers. Gson fills Data with the type T given when the answer is
 * parsed, and ResultCode stays a String so both "0" and the word codes fit.
 */
package com.evrelio.android.sdk.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope of every server answer: {"ResultCode", "ResultMessage", "Data"}. ResultCode "0" is
 * success; the other codes are words ("ReLogin", "RoelError", "PayBank"...).
 */
public class BaseEntity<T> {

    @SerializedName("ResultCode")
    private String resultCode;

    @SerializedName("ResultMessage")
    private String resultMessage;

    @SerializedName("Data")
    private T data;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public T getData() {
        return data;
    }
}
