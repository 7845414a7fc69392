/*
 * Builds the pay-center data request for one order total, which getParams adds as "PayPrice".
 */
package com.evrelio.android.sdk.data;

import com.evrelio.android.sdk.EvrelioConstants;

import java.util.Map;

/**
 * 道具资料 of the pay center: gold, order amount, pay channels and vouchers for a price.
 */
public class EvrelioGameAssetsInfo extends BaseRequest {

    private final double mPayPrice;

    /**
     * @param payPrice order total in yuan
     */
    public EvrelioGameAssetsInfo(double payPrice) {
        super(EvrelioConstants.URL_GAME_ASSETS_INFO, EvrelioConstants.GACT.GAME_ASSETS_INFO);
        mPayPrice = payPrice;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // String.valueOf(double) always keeps a decimal point, so 6 yuan goes out as "6.0" and
        // 0.01 goes out as "0.01".
        params.put("PayPrice", String.valueOf(mPayPrice));
        return params;
    }
}
