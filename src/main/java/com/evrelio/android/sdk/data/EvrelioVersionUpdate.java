package com.evrelio.android.sdk.data;

import com.evrelio.android.sdk.EvrelioConstants;

/**
 * 版本检查: notice and user-center urls, the version block, the menus and their stamps.
 */
public class EvrelioVersionUpdate extends BaseRequest {

    @Override
    public String getUrl() {
        return EvrelioConstants.URL_VERSION_UPDATE;
    }

    @Override
    public int getGact() {
        return 0;
    }
}
