/*
 * Process-wide store of the current user's info. It is loaded lazily from preferences JSON on the
 * first read and written back as JSON on every change. All methods are synchronized on the single
 * instance, so the cached field and the stored value change together.
 */
package com.evrelio.android.sdk.helper;

import android.text.TextUtils;

import com.evrelio.android.sdk.entity.UserInfoEntity;
import com.google.gson.Gson;
import com.tandy.android.fw2.utils.PreferencesHelper;

/**
 * The logged-in user's info, kept in memory and as JSON in the preferences (key "USER_INFO").
 */
public class UserInfoHelper {

    private static final String KEY_USER_INFO = "USER_INFO";
    private static UserInfoHelper sInstance;

    private final Gson mGson = new Gson();
    private UserInfoEntity mUserInfo;

    public static synchronized UserInfoHelper getInstance() {
        if (sInstance == null) {
            sInstance = new UserInfoHelper();
        }
        return sInstance;
    }

    /** the user's info; an empty entity when none is stored */
    public synchronized UserInfoEntity getUserInfo() {
        if (mUserInfo == null) {
            String json = PreferencesHelper.getInstance().getString(KEY_USER_INFO);
            if (!TextUtils.isEmpty(json)) {
                // Parsed only once; later reads reuse the cached entity until setUserInfo replaces
                // it.
                mUserInfo = mGson.fromJson(json, UserInfoEntity.class);
            }
        }
        // The fallback entity is not cached, so edits to it last only if passed to setUserInfo, as
        // updateNickname does.
        return mUserInfo != null ? mUserInfo : new UserInfoEntity();
    }

    public synchronized void setUserInfo(UserInfoEntity userInfo) {
        mUserInfo = userInfo;
        // Null is stored as an empty string, which getUserInfo treats as no user.
        PreferencesHelper.getInstance().putString(KEY_USER_INFO, userInfo == null ? "" : mGson.toJson(userInfo));
    }

    public synchronized void clearUserInfo() {
        setUserInfo(null);
    }

    public synchronized void updateNickname(String nickname) {
        UserInfoEntity userInfo = getUserInfo();
        userInfo.setNickName(nickname);
        setUserInfo(userInfo);
    }
}
