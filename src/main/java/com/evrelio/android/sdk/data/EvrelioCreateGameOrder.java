/*
 * Holds one pay-center order in final fields and adds each as a form parameter on top of the
 * common ones. The caller works out how the price splits between channel, gold and voucher; this
 * class only forwards the values it is given. Numbers are turned into text with String.valueOf.
 */
package com.evrelio.android.sdk.data;

import com.evrelio.android.sdk.EvrelioConstants;

import java.util.Map;

/**
 * 创建渠道订单 of the Evrelio pay center for a game order (prices in yuan).
 */
public class EvrelioCreateGameOrder extends BaseRequest {

    private final String mOrderTitle;
    private final int mChannelType;
    private final int mChannelID;
    private final String mGameOrderNo;
    private final String mItemCode;
    private final String mItemName;
    private final double mUnitPrice;
    private final double mTotalPrice;
    private final long mVoucherID;
    private final double mGoldValue;
    private final double mPayPrice;
    private final double mOriginalPrice;
    private final int mDiscountType;
    private final String mDiscountDesc;

    /**
     * @param channelType  channel type, 0 when gold and voucher cover the price
     * @param voucherID    chosen voucher, 0 for none
     * @param goldValue    gold used
     * @param payPrice     what is left to pay through the channel
     */
    public EvrelioCreateGameOrder(String orderTitle, int channelType, int channelID, String gameOrderNo, String itemCode, String itemName, double unitPrice, double totalPrice, long voucherID, double goldValue, double payPrice, double originalPrice, int discountType, String discountDesc) {
        // All fields are final and set only here, so the parameters are the same every time
        // getParams is called.
        super(EvrelioConstants.URL_CREATE_GAME_ORDER, EvrelioConstants.GACT.CREATE_GAME_ORDER);
        mOrderTitle = orderTitle;
        mChannelType = channelType;
        mChannelID = channelID;
        mGameOrderNo = gameOrderNo;
        mItemCode = itemCode;
        mItemName = itemName;
        mUnitPrice = unitPrice;
        mTotalPrice = totalPrice;
        mVoucherID = voucherID;
        mGoldValue = goldValue;
        mPayPrice = payPrice;
        mOriginalPrice = originalPrice;
        mDiscountType = discountType;
        mDiscountDesc = discountDesc;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("OrderTitle", mOrderTitle);
        params.put("ChannelType", String.valueOf(mChannelType));
        params.put("ChannelID", String.valueOf(mChannelID));
        params.put("GameOrderNo", mGameOrderNo);
        params.put("ItemCode", mItemCode);
        params.put("ItemName", mItemName);
        // String.valueOf on a double always writes a decimal point, so a price of 6 yuan is sent
        // as "6.0", not "6".
        params.put("UnitPrice", String.valueOf(mUnitPrice));
        params.put("TotalPrice", String.valueOf(mTotalPrice));
        // The voucher id is a long and is sent as decimal text, e.g. "0" when no voucher is
        // chosen.
        params.put("VoucherID", String.valueOf(mVoucherID));
        params.put("GoldValue", String.valueOf(mGoldValue));
        params.put("PayPrice", String.valueOf(mPayPrice));
        params.put("OriginalPrice", String.valueOf(mOriginalPrice));
        params.put("DiscountType", String.valueOf(mDiscountType));
        // A null description passes through here and is sent as "" by DataRequestCreator.
        params.put("DiscountDesc", mDiscountDesc);
        return params;
    }
}
