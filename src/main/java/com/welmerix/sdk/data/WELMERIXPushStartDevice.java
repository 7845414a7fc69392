/*
 * Sends the first report, made before any login. It extends BaseRequest directly, so the only key
 * it adds is ProductCode, read from SDKHandler when getParams runs; the answer's data is a
 * TSInitInfo.
 */
package com.welmerix.sdk.data;

import com.evrelio.android.sdk.data.BaseRequest;
import com.welmerix.sdk.WELMERIXConstants;
import com.welmerix.sdk.handler.SDKHandler;

import java.util.Map;

/**
 * StartSdk 报道 of the game (its product code); the answer says whether to update and which bridge to load.
 */
public class WELMERIXPushStartDevice extends BaseRequest {

    public WELMERIXPushStartDevice() {
        super(WELMERIXConstants.Url.URL_PUSH_START_DEVICE, 0);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("ProductCode", SDKHandler.getInstance().getProductCode());
        return params;
    }
}
