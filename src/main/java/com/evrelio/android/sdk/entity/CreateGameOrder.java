/*
 * Holds the channel order that Gson parses from the create-order answer. The provider code names
 * the provider whose form PayData takes.
 */
package com.evrelio.android.sdk.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A channel order: the provider that takes the payment, its pay data and the trade number to
 * query. PayData is a String (Alipay, Yeepay, Ulodepay) or a map of strings (the web pays'
 * "PayUrl", Citicpay, WeiXinPayH5, Smcpay), so it stays Object for Gson.
 */
public class CreateGameOrder {

    @SerializedName("ProviderCode")
    private String providerCode;

    /**
     * Gson parses a JSON string here as a String and a JSON object as a Map, so readers must test
     * the type with instanceof before casting.
     */
    @SerializedName("PayData")
    private Object payData;

    @SerializedName("MerchantNo")
    private String merchantNo;

    public String getProviderCode() {
        return providerCode;
    }

    public Object getPayData() {
        return payData;
    }

    /** @return the trade number of the order, queried with the pay-trade request. */
    public String getMerchantNo() {
        return merchantNo;
    }
}
