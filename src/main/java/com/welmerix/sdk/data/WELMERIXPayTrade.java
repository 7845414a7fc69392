/*
 * Asks for the state of one trade by its number, adding TradeNo to the session fields.
 */
package com.welmerix.sdk.data;

import com.welmerix.sdk.WELMERIXConstants;

import java.util.Map;

/**
 * 查询支付交易结果 of a channel order (TradeStatus 0 unpaid, 1 paid).
 */
public class WELMERIXPayTrade extends WELMERIXSessionRequest {

    private final String mTradeNo;

    /**
     * @param tradeNo the MerchantNo of the channel order
     */
    public WELMERIXPayTrade(String tradeNo) {
        super(WELMERIXConstants.Url.URL_ORDER_RETURN_RESULT, WELMERIXConstants.GACT.GACT_PAY_TRADE);
        mTradeNo = tradeNo;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // The tradeNo is put into the map as given; nothing here checks it for null or empty.
        params.put("TradeNo", mTradeNo);
        return params;
    }
}
