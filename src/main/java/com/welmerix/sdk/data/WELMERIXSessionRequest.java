/*
 * Base of the requests sent after login: subclasses call super.getParams first and then add their
 * keys, so a same-named subclass key would replace one put here.
 */
package com.welmerix.sdk.data;

import com.evrelio.android.sdk.data.BaseRequest;
import com.welmerix.sdk.handler.SDKHandler;

import java.util.Map;

/**
 * A WELMERIX request after login: it carries the WELMERIX session that SDKHandler keeps (its UserID
 * and AutoCode, in place of the channel's UserID) and the game's ProductCode.
 */
public abstract class WELMERIXSessionRequest extends BaseRequest {

    protected WELMERIXSessionRequest(String url, int gact) {
        super(url, gact);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // Read when getParams runs, not at construction, so the session sent is the one SDKHandler
        // holds at that moment.
        SDKHandler handler = SDKHandler.getInstance();
        params.put("UserID", handler.getUserID());
        params.put("AutoCode", handler.getAutoCode());
        params.put("ProductCode", handler.getProductCode());
        return params;
    }
}
