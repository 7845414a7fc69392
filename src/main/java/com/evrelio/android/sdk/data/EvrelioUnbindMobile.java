/*
 * Builds the unbind request. It adds only the SMS code, which comes from EvrelioSendSmsCode with
 * code type 3.
 */
package com.evrelio.android.sdk.data;

import com.evrelio.android.sdk.EvrelioConstants;

import java.util.Map;

/**
 * 解绑手机 of the logged-in user, checked with the SMS code sent to the bound mobile.
 */
public class EvrelioUnbindMobile extends BaseRequest {

    private final String mSmsCode;

    public EvrelioUnbindMobile(String smsCode) {
        super(EvrelioConstants.URL_UNBIND_MOBILE, EvrelioConstants.GACT.UNBIND_MOBILE);
        mSmsCode = smsCode;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("SmsCode", mSmsCode);
        return params;
    }
}
