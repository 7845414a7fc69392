/*
 * Reports the game role: the session fields plus the area and role data, read from the TSRoleInfo
 * when getParams runs.
 */
package com.welmerix.sdk.data;

import com.welmerix.sdk.WELMERIXConstants;
import com.welmerix.sdk.model.TSRoleInfo;

import java.util.Map;

/**
 * 角色报道 of the game role (the answer is "RoelError" for a role the server refuses).
 */
public class WELMERIXGameRoleInfo extends WELMERIXSessionRequest {

    private final TSRoleInfo mRoleInfo;

    public WELMERIXGameRoleInfo(TSRoleInfo roleInfo) {
        super(WELMERIXConstants.Url.URL_PUSH_GAME_ROLE, 0);
        mRoleInfo = roleInfo;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // Values are read at send time, so changing the TSRoleInfo after construction changes what
        // is sent; a null roleInfo fails here with a NullPointerException.
        params.put("AreaCode", mRoleInfo.getAreaCode());
        params.put("AreaName", mRoleInfo.getAreaName());
        params.put("RoleCode", mRoleInfo.getRoleCode());
        params.put("RoleName", mRoleInfo.getRoleName());
        params.put("RoleLevel", mRoleInfo.getRoleLevel());
        return params;
    }
}
