/*
 * Holds the trade state that Gson parses; a missing TradeStatus stays 0, which reads the same as
 * not paid.
 */
package com.evrelio.android.sdk.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The state of a trade: 0 not paid, 1 paid.
 */
public class OrderResultEntity {

    @SerializedName("TradeStatus")
    private int tradeStatus;

    public int getTradeStatus() {
        return tradeStatus;
    }
}
