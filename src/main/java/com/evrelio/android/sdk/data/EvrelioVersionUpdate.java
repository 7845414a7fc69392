/*
 * Builds the version check request; getParams is not overridden, so only the base parameters are
 * sent.
 */
package com.evrelio.android.sdk.data;

import com.evrelio.android.sdk.EvrelioConstants;

/**
 * 版本检查: notice and user-center urls, the version block, the menus and their stamps.
 */
public class EvrelioVersionUpdate extends BaseRequest {

    public EvrelioVersionUpdate() {
        super(EvrelioConstants.URL_VERSION_UPDATE, 0);
    }
}
