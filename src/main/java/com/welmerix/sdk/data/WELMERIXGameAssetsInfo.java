/*
 * Asks for the pay channels of the session's product, adding no parameters beyond the session
 * ones.
 */
package com.welmerix.sdk.data;

import com.welmerix.sdk.WELMERIXConstants;

/**
 * 支付资料 of the WELMERIX pay center: its pay channels.
 */
public class WELMERIXGameAssetsInfo extends WELMERIXSessionRequest {

    public WELMERIXGameAssetsInfo() {
        super(WELMERIXConstants.Url.URL_GAME_ASSETS_INFO, WELMERIXConstants.GACT.GACT_GAME_ASSETS_INFO);
    }
}
