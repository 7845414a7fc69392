/*
 * Builds the request that sends an SMS code to a mobile. The code type picks what the code is for
 * and is sent as a decimal string under "CodeType".
 */
package com.evrelio.android.sdk.data;

import com.evrelio.android.sdk.EvrelioConstants;

import java.util.Map;

/**
 * 发送短信验证码 to a mobile number.
 */
public class EvrelioSendSmsCode extends BaseRequest {

    private final String mMobile;
    private final int mCodeType;

    /**
     * @param codeType 1 register, 2 forget password, 3 unbind mobile
     */
    public EvrelioSendSmsCode(String mobile, int codeType) {
        super(EvrelioConstants.URL_SEND_SMS_CODE, EvrelioConstants.GACT.SEND_SMS_CODE);
        mMobile = mobile;
        // Types 1, 2 and 3 match the register, forget-password and unbind requests that later send
        // the code back.
        mCodeType = codeType;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("Mobile", mMobile);
        params.put("CodeType", String.valueOf(mCodeType));
        return params;
    }
}
