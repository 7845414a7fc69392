/*
 * Builds the launch report request; it holds no values of its own and sends only the base
 * parameters, since getParams is not overridden.
 */
package com.evrelio.android.sdk.data;

import com.evrelio.android.sdk.EvrelioConstants;

/**
 * 启动报道: the launch report; the answer carries the SDK status, service info and SDK images.
 */
public class EvrelioPushStartDevice extends BaseRequest {

    public EvrelioPushStartDevice() {
        super(EvrelioConstants.URL_PUSH_START_DEVICE, 0);
    }
}
