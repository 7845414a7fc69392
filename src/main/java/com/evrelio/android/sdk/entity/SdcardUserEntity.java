/*
 * Holds one saved login entry that SdcardUserHelper turns into JSON with Gson. The fields have no
 * SerializedName, so their Java names are the JSON keys and renaming one loses the stored values.
 */
package com.evrelio.android.sdk.entity;

/**
 * A saved account of the login screen's user list, stored by SdcardUserHelper with Gson (not a
 * server answer). passwd is the plain password, kept when "remember password" is checked and
 * after a registration.
 */
public class SdcardUserEntity {

    private long userId;
    private String user;
    private String passwd;
    private boolean autoLogin;
    /**
     * This field has a setter but no getter; Gson reads the field directly, so it is still stored.
     */
    private long updatetime;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    /** @param updatetime when the account was last used (ms). */
    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }
}
