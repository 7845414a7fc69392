package com.welmerix.sdk.data;

import com.evrelio.android.sdk.data.BaseRequest;
import com.welmerix.sdk.WELMERIXConstants;

/**
 * 支付资料 of the WELMERIX pay center: its pay channels.
 */
public class WELMERIXGameAssetsInfo extends BaseRequest {

    @Override
    public String getUrl() {
        return WELMERIXConstants.Url.URL_GAME_ASSETS_INFO;
    }

    @Override
    public int getGact() {
        return WELMERIXConstants.GACT.GACT_GAME_ASSETS_INFO;
    }
}
