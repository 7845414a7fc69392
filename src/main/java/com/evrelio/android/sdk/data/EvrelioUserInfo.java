package com.evrelio.android.sdk.data;

import com.evrelio.android.sdk.EvrelioConstants;

/**
 * 用户资料 of the logged-in user (nick name, face url, mobile).
 */
public class EvrelioUserInfo extends BaseRequest {

    @Override
    public String getUrl() {
        return EvrelioConstants.URL_USER_INFO;
    }

    @Override
    public int getGact() {
        return EvrelioConstants.GACT.USER_INFO;
    }
}
