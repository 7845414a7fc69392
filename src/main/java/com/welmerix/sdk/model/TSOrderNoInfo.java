/*
 * Gson fills both fields from the order answer. An absent IsUP leaves 0, which by the rule above
 * leaves the payment to the bridge.
 */
package com.welmerix.sdk.model;

import com.google.gson.annotations.SerializedName;

/**
 * Data of the game-order creation: the server's order number, and IsUP 1 when the WELMERIX pay
 * center takes the payment (else the bridge does).
 */
public class TSOrderNoInfo {

    @SerializedName("IsUP")
    private int isUP;

    @SerializedName("GameOrderNo")
    private String gameOrderNo;

    public int getIsUP() {
        return isUP;
    }

    public String getGameOrderNo() {
        return gameOrderNo;
    }
}
