/*
 * Builds the mobile registration request from the mobile, the SMS code sent to it and a password,
 * all added as given under "Mobile", "SmsCode" and "Passwd".
 */
package com.evrelio.android.sdk.data;

import com.evrelio.android.sdk.EvrelioConstants;

import java.util.Map;

/**
 * 手机注册 with the SMS code sent to the mobile; the answer logs the new user in.
 */
public class EvrelioRegisterMobile extends BaseRequest {

    private final String mMobile;
    private final String mSmsCode;
    private final String mPasswd;

    /**
     * @param passwd MD5 of the password
     */
    public EvrelioRegisterMobile(String mobile, String smsCode, String passwd) {
        // The SMS code is the one EvrelioSendSmsCode sends with code type 1, the register type.
        super(EvrelioConstants.URL_REGISTER_MOBILE, EvrelioConstants.GACT.REGISTER_MOBILE);
        mMobile = mobile;
        mSmsCode = smsCode;
        mPasswd = passwd;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("Mobile", mMobile);
        params.put("SmsCode", mSmsCode);
        params.put("Passwd", mPasswd);
        return params;
    }
}
