/*
 * Builds the recharge-info request; it takes no arguments and sends only the base parameters from
 * BaseRequest.
 */
package com.evrelio.android.sdk.data;

import com.evrelio.android.sdk.EvrelioConstants;

/**
 * 充值资料: the recharge amounts and the pay channels.
 */
public class EvrelioRechargeInfo extends BaseRequest {

    public EvrelioRechargeInfo() {
        super(EvrelioConstants.URL_RECHARGE_INFO, EvrelioConstants.GACT.RECHARGE_INFO);
    }
}
