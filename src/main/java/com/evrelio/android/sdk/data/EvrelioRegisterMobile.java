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
        mMobile = mobile;
        mSmsCode = smsCode;
        mPasswd = passwd;
    }

    @Override
    public String getUrl() {
        return EvrelioConstants.URL_REGISTER_MOBILE;
    }

    @Override
    public int getGact() {
        return EvrelioConstants.GACT.REGISTER_MOBILE;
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
