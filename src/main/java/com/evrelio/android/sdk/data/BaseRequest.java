/*
 * Base of every Evrelio request. A subclass fixes its URL and gact in the constructor and extends
 * getParams, and DataRequestCreator reads all three when it sends. getParams builds a new map on
 * each call from the Evrelio singleton and the stored preferences, so the session and role values
 * are those current at send time.
 */
package com.evrelio.android.sdk.data;

import com.tandy.android.fw2.utils.PreferencesHelper;
import com.evrelio.android.sdk.Evrelio;

import java.util.HashMap;
import java.util.Map;

/**
 * A request ("QT") sent by {@link DataRequestCreator}: where it goes, the id its answer comes back
 * with, and its form parameters.
 */
public abstract class BaseRequest {

    private final String mUrl;
    private final int mGact;

    /**
     * @param url the full url of the API
     * @param gact the request id handed to the ResponseListener (0 for requests with their own listener)
     */
    protected BaseRequest(String url, int gact) {
        mUrl = url;
        mGact = gact;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getGact() {
        return mGact;
    }

    /**
     * The parameters every request carries: the application (PID, AppKey, CHID), the session
     * (UserID, UserToken) and the current game role (AreaCode, RoleCode). Subclasses add their own
     * to this map, overriding these where they name the same key. A null value is sent as "".
     */
    public Map<String, String> getParams() {
        Evrelio evrelio = Evrelio.getInstance();
        PreferencesHelper preferences = PreferencesHelper.getInstance();
        // A new map on each call lets a subclass put into or overwrite entries without touching
        // other requests.
        Map<String, String> params = new HashMap<>();
        params.put("PID", evrelio.getPID());
        params.put("AppKey", evrelio.getAppKey());
        params.put("CHID", evrelio.getCHID());
        // The user id is stored as a long and sent as its decimal text.
        params.put("UserID", String.valueOf(preferences.getLong("USER_ID")));
        params.put("UserToken", preferences.getString("USER_TOKEN"));
        // The area and role codes come from the Evrelio instance, so they follow the last role it
        // holds.
        params.put("AreaCode", evrelio.getAreaCode());
        params.put("RoleCode", evrelio.getRoleCode());
        return params;
    }
}
