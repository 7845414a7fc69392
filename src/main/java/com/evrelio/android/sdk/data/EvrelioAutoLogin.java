/*
 * Sends the stored AUTO_CODE on top of the common params. The UserID comes from the base map, so
 * both values are the ones stored when the request is sent.
 */
package com.evrelio.android.sdk.data;

import com.tandy.android.fw2.utils.PreferencesHelper;
import com.evrelio.android.sdk.EvrelioConstants;

import java.util.Map;

/**
 * 自动登录 with the stored UserID and AUTO_CODE; the answer carries a new session.
 */
public class EvrelioAutoLogin extends BaseRequest {

    public EvrelioAutoLogin() {
        super(EvrelioConstants.URL_AUTO_LOGIN, EvrelioConstants.GACT.AUTO_LOGIN);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // No null check here; a missing code is turned into "" when DataRequestCreator sends.
        params.put("AutoCode", PreferencesHelper.getInstance().getString("AUTO_CODE"));
        return params;
    }
}
