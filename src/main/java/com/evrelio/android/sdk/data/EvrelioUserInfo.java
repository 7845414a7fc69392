/*
 * Builds the user-info request, which holds no values of its own and sends only the base
 * parameters from BaseRequest.
 */
package com.evrelio.android.sdk.data;

import com.evrelio.android.sdk.EvrelioConstants;

/**
 * 用户资料 of the logged-in user (nick name, face url, mobile).
 */
public class EvrelioUserInfo extends BaseRequest {

    public EvrelioUserInfo() {
        super(EvrelioConstants.URL_USER_INFO, EvrelioConstants.GACT.USER_INFO);
    }
}
