/*
 * Holds the pay-center answer that Gson fills: the gold balance, a nested OrderAmount with the
 * prices, and the channel and voucher lists. Fields missing from the JSON stay null for the
 * objects and lists and 0 for goldValue, so readers check for null before use.
 */
package com.evrelio.android.sdk.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Data of the pay center: the user's gold, the order amount, the pay channels and the vouchers
 * that fit the order.
 */
public class GameAssetsInfo {

    @SerializedName("GoldValue")
    private double goldValue;

    @SerializedName("OrderAmount")
    private OrderAmount orderAmount;

    /**
     * ChannelInfoEntity is Parcelable, so this ArrayList can be put into an Intent whole.
     */
    @SerializedName("ChannelInfo")
    private ArrayList<ChannelInfoEntity> channelInfo;

    @SerializedName("VoucherInfo")
    private ArrayList<VoucherInfoEntity> voucherInfo;

    public double getGoldValue() {
        return goldValue;
    }

    public OrderAmount getOrderAmount() {
        return orderAmount;
    }

    public ArrayList<ChannelInfoEntity> getChannelInfo() {
        return channelInfo;
    }

    public ArrayList<VoucherInfoEntity> getVoucherInfo() {
        return voucherInfo;
    }

    /**
     * The amount of the order in yuan; DiscountType 0 means no discount.
     */
    public static class OrderAmount {
        @SerializedName("OriginalPrice")
        private double originalPrice;

        @SerializedName("TotalPrice")
        private double totalPrice;

        /**
         * A missing DiscountType parses as 0, which reads the same as no discount.
         */
        @SerializedName("DiscountType")
        private int discountType;

        @SerializedName("DiscountDesc")
        private String discountDesc;

        public double getOriginalPrice() {
            return originalPrice;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public int getDiscountType() {
            return discountType;
        }

        public String getDiscountDesc() {
            return discountDesc;
        }
    }
}
