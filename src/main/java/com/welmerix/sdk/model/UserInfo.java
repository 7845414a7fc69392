/*
 * A plain holder of the session given to onLoginSuccess, with the same three values TSLoginInfo
 * reads from the answer; the setters let it be filled field by field.
 */
package com.welmerix.sdk.model;

/**
 * The WELMERIX session a game gets in onLoginSuccess.
 */
public class UserInfo {

    private long userID;
    private String userToken;
    private String autoCode;

    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    /** @return the token the game's server checks the player with. */
    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getAutoCode() {
        return autoCode;
    }

    public void setAutoCode(String autoCode) {
        this.autoCode = autoCode;
    }
}
