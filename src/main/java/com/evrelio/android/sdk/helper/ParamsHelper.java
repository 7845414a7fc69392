/*
 * Builds the "DeviceInfo" header value from the Evrelio instance's ids, the SDK version constant
 * and the device model and Android release.
 */
package com.evrelio.android.sdk.helper;

import android.os.Build;

import com.evrelio.android.sdk.Evrelio;
import com.google.gson.Gson;
import com.welmerix.sdk.WELMERIXConstants;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters shared by the SDK's HTTP calls.
 */
public class ParamsHelper {

    /**
     * The value of the "DeviceInfo" header: a one-line JSON object with the project, channel and
     * version ids and the device model and OS version.
     */
    public static String getHttpHeader() {
        Evrelio evrelio = Evrelio.getInstance();
        // A LinkedHashMap keeps the insertion order, so the JSON keys always come out in the order
        // they are put.
        Map<String, String> info = new LinkedHashMap<>();
        info.put("PID", evrelio.getPID());
        info.put("CHID", evrelio.getCHID());
        info.put("AppVer", evrelio.getAppVer());
        info.put("AppVerNo", evrelio.getAppVerNo());
        info.put("SdkVer", WELMERIXConstants.WelmeRixVerNo);
        info.put("Model", Build.MODEL);
        info.put("OSVer", Build.VERSION.RELEASE);
        return new Gson().toJson(info);
    }
}
