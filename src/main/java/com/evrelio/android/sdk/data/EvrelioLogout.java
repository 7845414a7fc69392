package com.evrelio.android.sdk.data;

import com.evrelio.android.sdk.EvrelioConstants;

/**
 * 注销: ends the session of the stored UserID / UserToken.
 */
public class EvrelioLogout extends BaseRequest {

    @Override
    public String getUrl() {
        return EvrelioConstants.URL_LOGOUT;
    }

    @Override
    public int getGact() {
        return 0;
    }
}
