/*
 * Builds the create-order request. The four constructor values are kept as ints and turned into
 * decimal strings only when getParams adds them to the base parameters.
 */
package com.evrelio.android.sdk.data;

import com.evrelio.android.sdk.EvrelioConstants;

import java.util.Map;

/**
 * 创建充值订单 for a recharge amount through a pay channel.
 */
public class EvrelioCreateOrder extends BaseRequest {

    private final int mMethod;
    private final int mPayTag;
    private final int mChannelType;
    private final int mChannelID;

    /**
     * @param method 0: payTag is a RechargeID of the recharge list; 1: payTag is a price in yuan
     * @param payTag recharge id or price
     */
    public EvrelioCreateOrder(int method, int payTag, int channelType, int channelID) {
        super(EvrelioConstants.URL_CREATE_ORDER, EvrelioConstants.GACT.CREATE_ORDER);
        mMethod = method;
        mPayTag = payTag;
        mChannelType = channelType;
        mChannelID = channelID;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // Method decides how the server reads PayTag. With method 0 and payTag 3 the order names
        // RechargeID 3; with method 1 and payTag 30 it asks for 30 yuan.
        params.put("Method", String.valueOf(mMethod));
        params.put("PayTag", String.valueOf(mPayTag));
        params.put("ChannelType", String.valueOf(mChannelType));
        params.put("ChannelID", String.valueOf(mChannelID));
        return params;
    }
}
