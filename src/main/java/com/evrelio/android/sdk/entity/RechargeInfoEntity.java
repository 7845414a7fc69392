/*
 * Holds the recharge screen's answer: a list of amounts with their ids and the pay channel list,
 * both null if missing from the JSON.
 */
package com.evrelio.android.sdk.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Data of the recharge screen: the amounts to choose from and the pay channels.
 */
public class RechargeInfoEntity {

    @SerializedName("RechargeList")
    private ArrayList<RechargeItem> rechargeList;

    @SerializedName("ChannelInfo")
    private ArrayList<ChannelInfoEntity> channelInfo;

    public ArrayList<RechargeItem> getRechargeList() {
        return rechargeList;
    }

    public ArrayList<ChannelInfoEntity> getChannelInfo() {
        return channelInfo;
    }

    /**
     * A recharge amount (yuan) and its id, which the recharge order names.
     */
    public static class RechargeItem {
        @SerializedName("RechargeID")
        private int rechargeID;

        @SerializedName("Price")
        private int price;

        /**
         * The id is what EvrelioCreateOrder sends as PayTag with method 0.
         */
        public int getRechargeID() {
            return rechargeID;
        }

        /**
         * The price is in whole yuan, the same unit EvrelioCreateOrder takes as PayTag with method
         * 1.
         */
        public int getPrice() {
            return price;
        }
    }
}
