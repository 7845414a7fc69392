/*
 * Creates the game order on the server from three sources read when getParams runs: the session
 * fields, the role SDKHandler holds and the game's TSOrderInfo.
 */
package com.welmerix.sdk.data;

import com.welmerix.sdk.WELMERIXConstants;
import com.welmerix.sdk.handler.SDKHandler;
import com.welmerix.sdk.model.TSOrderInfo;

import java.util.Map;

/**
 * 创建游戏订单 from the game's order (prices in cents) for the reported role.
 */
public class WELMERIXOrderInfo extends WELMERIXSessionRequest {

    private final TSOrderInfo mOrderInfo;

    public WELMERIXOrderInfo(TSOrderInfo orderInfo) {
        super(WELMERIXConstants.Url.URL_PUSH_GAME_ORDER, 0);
        mOrderInfo = orderInfo;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // AreaCode and RoleCode are taken from SDKHandler, not from the order, so they are
        // whatever role it holds when the request is sent.
        params.put("AreaCode", SDKHandler.getInstance().getAreaCode());
        params.put("RoleCode", SDKHandler.getInstance().getRoleCode());
        params.put("CpOrderNo", mOrderInfo.getCpOrderNo());
        params.put("OrderTitle", mOrderInfo.getOrderTitle());
        params.put("ItemCode", mOrderInfo.getItemCode());
        params.put("ItemName", mOrderInfo.getItemName());
        // Prices go out as int cents, so 600 becomes "600".
        params.put("UnitPrice", String.valueOf(mOrderInfo.getUnitPrice()));
        params.put("TotalPrice", String.valueOf(mOrderInfo.getTotalPrice()));
        return params;
    }
}
