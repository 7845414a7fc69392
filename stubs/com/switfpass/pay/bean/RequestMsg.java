/**
 * Stand-in for the SwiftPass (Citicpay) payment SDK (billing service, not rebuilt): the H5 pay
 * request, the token and trade type the server gave for the order.
 */
package com.switfpass.pay.bean;

public class RequestMsg {
    private String mTokenId;
    private String mTradeType;

    public String getTokenId() {
        return mTokenId;
    }

    public void setTokenId(String tokenId) {
        mTokenId = tokenId;
    }

    public void setTradeType(String tradeType) {
        mTradeType = tradeType;
    }
}
