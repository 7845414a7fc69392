/*
 * Builds the logout request, which sends only the base parameters because getParams is not
 * overridden.
 */
package com.evrelio.android.sdk.data;

import com.evrelio.android.sdk.EvrelioConstants;

/**
 * 注销: ends the session of the stored UserID / UserToken.
 */
public class EvrelioLogout extends BaseRequest {

    public EvrelioLogout() {
        super(EvrelioConstants.URL_LOGOUT, 0);
    }
}
