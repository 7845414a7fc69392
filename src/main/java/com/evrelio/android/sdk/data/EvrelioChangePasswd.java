/*
 * Sends the old and new password digests on top of the common session params. The user is named
 * only by the UserID and UserToken in the base map.
 */
package com.evrelio.android.sdk.data;

import com.evrelio.android.sdk.EvrelioConstants;

import java.util.Map;

/**
 * 修改密码 of the logged-in user.
 */
public class EvrelioChangePasswd extends BaseRequest {

    private final String mOldPasswd;
    private final String mNewPasswd;

    /**
     * @param oldPasswd MD5 of the current password
     * @param newPasswd MD5 of the new password
     */
    public EvrelioChangePasswd(String oldPasswd, String newPasswd) {
        super(EvrelioConstants.URL_CHANGE_PASSWD, EvrelioConstants.GACT.CHANGE_PASSWD);
        mOldPasswd = oldPasswd;
        mNewPasswd = newPasswd;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // Null values pass through here; DataRequestCreator sends them as empty strings.
        params.put("OldPasswd", mOldPasswd);
        params.put("NewPasswd", mNewPasswd);
        return params;
    }
}
