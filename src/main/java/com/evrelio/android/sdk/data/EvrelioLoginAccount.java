/*
 * Builds the account login request. The user type, account and password are stored as given and
 * added under "UserType", "Account" and "Passwd" when getParams runs.
 */
package com.evrelio.android.sdk.data;

import com.evrelio.android.sdk.EvrelioConstants;

import java.util.Map;

/**
 * 账号登录 with an account name or a mobile number and the MD5 of the password.
 */
public class EvrelioLoginAccount extends BaseRequest {

    private final String mUserType;
    private final String mAccount;
    private final String mPasswd;

    /**
     * @param userType "1" when account is a mobile number, "2" for an account name
     * @param account  account name or mobile number
     * @param passwd   MD5 of the password
     */
    public EvrelioLoginAccount(String userType, String account, String passwd) {
        super(EvrelioConstants.URL_LOGIN_ACCOUNT, EvrelioConstants.GACT.LOGIN_ACCOUNT);
        mUserType = userType;
        mAccount = account;
        mPasswd = passwd;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // UserType is a string and travels unchanged: "1" tells the server that Account holds a
        // mobile number, and "2" that it holds an account name.
        params.put("UserType", mUserType);
        params.put("Account", mAccount);
        params.put("Passwd", mPasswd);
        return params;
    }
}
