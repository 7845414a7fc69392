/*
 * Builds the quick registration request for an account name and a password, added as "Account" and
 * "Passwd". Unlike mobile registration, it needs no SMS code.
 */
package com.evrelio.android.sdk.data;

import com.evrelio.android.sdk.EvrelioConstants;

import java.util.Map;

/**
 * 快速注册 with an account name; the answer logs the new user in.
 */
public class EvrelioRegisterQuick extends BaseRequest {

    private final String mAccount;
    private final String mPasswd;

    /**
     * @param passwd MD5 of the password
     */
    public EvrelioRegisterQuick(String account, String passwd) {
        super(EvrelioConstants.URL_REGISTER_QUICK, EvrelioConstants.GACT.REGISTER_QUICK);
        mAccount = account;
        mPasswd = passwd;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("Account", mAccount);
        // The password goes out unchanged, so it must already be the MD5.
        params.put("Passwd", mPasswd);
        return params;
    }
}
