package com.evrelio.android.sdk.data;

import com.evrelio.android.sdk.EvrelioConstants;

/**
 * 充值资料: the recharge amounts and the pay channels.
 */
public class EvrelioRechargeInfo extends BaseRequest {

    @Override
    public String getUrl() {
        return EvrelioConstants.URL_RECHARGE_INFO;
    }

    @Override
    public int getGact() {
        return EvrelioConstants.GACT.RECHARGE_INFO;
    }
}
