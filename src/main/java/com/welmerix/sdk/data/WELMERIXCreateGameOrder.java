/*
 * Builds the channel-order request: the session fields from WELMERIXSessionRequest, the chosen pay
 * channel, the server's game order number and three prices. All of these are turned to strings
 * only when getParams runs.
 */
package com.welmerix.sdk.data;

import com.welmerix.sdk.WELMERIXConstants;

import java.util.Map;

/**
 * 创建渠道订单: pays a game order through a pay channel of the WELMERIX pay center (prices in yuan).
 */
public class WELMERIXCreateGameOrder extends WELMERIXSessionRequest {

    private final int mChannelType;
    private final int mChannelID;
    private final String mGameOrderNo;
    private final double mUnitPrice;
    private final double mTotalPrice;
    private final double mOriginalPrice;

    /**
     * @param channelType PayChannelType of the chosen channel
     * @param channelID   PayChannelID of the chosen channel
     */
    public WELMERIXCreateGameOrder(int channelType, int channelID, String gameOrderNo, double unitPrice, double totalPrice, double originalPrice) {
        // The gact passed up is the number a response listener gets back with the answer, as the
        // recorder in RequestLayerTest shows.
        super(WELMERIXConstants.Url.URL_UPDATE_GAME_ORDER, WELMERIXConstants.GACT.GACT_CREATE_GAME_ORDER);
        mChannelType = channelType;
        mChannelID = channelID;
        mGameOrderNo = gameOrderNo;
        mUnitPrice = unitPrice;
        mTotalPrice = totalPrice;
        mOriginalPrice = originalPrice;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("PayChannelType", String.valueOf(mChannelType));
        params.put("PayChannelID", String.valueOf(mChannelID));
        params.put("GameOrderNo", mGameOrderNo);
        // String.valueOf on a double always keeps a decimal part and switches to exponent form
        // from 10^7 on: 6 gives "6.0", 12.5 gives "12.5" and 10000000 gives "1.0E7".
        params.put("UnitPrice", String.valueOf(mUnitPrice));
        params.put("TotalPrice", String.valueOf(mTotalPrice));
        params.put("OriginalPrice", String.valueOf(mOriginalPrice));
        return params;
    }
}
