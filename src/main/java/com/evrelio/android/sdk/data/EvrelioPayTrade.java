/*
 * Builds the trade query that asks whether a channel order was paid, sending the order's trade
 * number as "TradeNo".
 */
package com.evrelio.android.sdk.data;

import com.evrelio.android.sdk.EvrelioConstants;

import java.util.Map;

/**
 * 查询支付交易结果 of a channel order (TradeStatus 0 unpaid, 1 paid).
 */
public class EvrelioPayTrade extends BaseRequest {

    private final String mTradeNo;

    /**
     * @param tradeNo the MerchantNo of the channel order
     */
    public EvrelioPayTrade(String tradeNo) {
        super(EvrelioConstants.URL_PAY_TRADE, EvrelioConstants.GACT.PAY_TRADE);
        // The value is the MerchantNo that CreateGameOrder.getMerchantNo returns.
        mTradeNo = tradeNo;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("TradeNo", mTradeNo);
        return params;
    }
}
