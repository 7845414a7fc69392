/*
 * Builds the forget-password request from a mobile, its SMS code and a new password, which
 * getParams adds to the base parameters under "Mobile", "SmsCode" and "Passwd".
 */
package com.evrelio.android.sdk.data;

import com.evrelio.android.sdk.EvrelioConstants;

import java.util.Map;

/**
 * 找回密码: sets a new password for the account of a mobile, checked with its SMS code.
 */
public class EvrelioForgetPasswd extends BaseRequest {

    private final String mMobile;
    private final String mSmsCode;
    private final String mPasswd;

    /**
     * @param passwd MD5 of the new password
     */
    public EvrelioForgetPasswd(String mobile, String smsCode, String passwd) {
        super(EvrelioConstants.URL_FORGET_PASSWD, EvrelioConstants.GACT.FORGET_PASSWD);
        mMobile = mobile;
        mSmsCode = smsCode;
        mPasswd = passwd;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("Mobile", mMobile);
        params.put("SmsCode", mSmsCode);
        // The password is sent exactly as given, with no hashing here, so callers must pass the
        // MD5 already.
        params.put("Passwd", mPasswd);
        return params;
    }
}
