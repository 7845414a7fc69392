/*
 * Builds the area report. The area and role names are read from the Evrelio singleton when
 * getParams runs, not when the request is made, so they match whatever Evrelio holds at send time.
 */
package com.evrelio.android.sdk.data;

import com.evrelio.android.sdk.Evrelio;
import com.evrelio.android.sdk.EvrelioConstants;

import java.util.Map;

/**
 * 游戏区服报道: the current role (area and role from Evrelio) and its level.
 */
public class EvrelioGameArea extends BaseRequest {

    private final String mRoleLevel;

    public EvrelioGameArea(String roleLevel) {
        super(EvrelioConstants.URL_GAME_AREA, 0);
        mRoleLevel = roleLevel;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        Evrelio evrelio = Evrelio.getInstance();
        params.put("AreaName", evrelio.getAreaName());
        params.put("RoleName", evrelio.getRoleName());
        params.put("RoleLevel", mRoleLevel);
        return params;
    }
}
