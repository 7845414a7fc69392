/*
 * Sends the channel login that the server turns into a WELMERIX session. It extends BaseRequest
 * directly, so it carries no UserID or AutoCode, only the channel id, the product code and the
 * channel user's id, token and profile.
 */
package com.welmerix.sdk.data;

import com.evrelio.android.sdk.data.BaseRequest;
import com.welmerix.sdk.WELMERIXConstants;
import com.welmerix.sdk.handler.SDKHandler;
import com.welmerix.sdk.model.TSUserInfo;

import java.util.Map;

/**
 * WELMERIX 登录: the channel user a bridge logged in, which the server checks and maps to a WELMERIX session.
 */
public class WELMERIXLoginInfo extends BaseRequest {

    private final TSUserInfo mUserInfo;

    public WELMERIXLoginInfo(TSUserInfo userInfo) {
        super(WELMERIXConstants.Url.URL_PUSH_LOGIN_ACCOUNT, 0);
        mUserInfo = userInfo;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // ChannelID and ProductCode come from SDKHandler at send time, not from the TSUserInfo.
        params.put("ChannelID", SDKHandler.getInstance().getChannelID());
        params.put("ProductCode", SDKHandler.getInstance().getProductCode());
        params.put("ChannelUID", mUserInfo.getChannelUID());
        params.put("ChannelUserToken", mUserInfo.getChannelUserToken());
        params.put("NickName", mUserInfo.getNickName());
        params.put("FaceUrl", mUserInfo.getFaceUrl());
        return params;
    }
}
