/*
 * Holds the run-state flags and the fixed endpoints and request ids that the Evrelio requests and
 * screens share. The flags are plain public statics that several classes read and write with no
 * locking. Each URL is paired with a GACT id inside the BaseRequest subclass that passes both to
 * the base constructor.
 */
package com.evrelio.android.sdk;

/**
 * Evrelio 平台的运行状态与服务器接口地址。
 */
public class EvrelioConstants {

    /** Registration switch from the launch report (SDKStatus.RState): 0 hides the register links. */
    public static int RState = 1;
    /** True once the launch report brought SDK images, so the screens show the downloaded logo. */
    public static boolean changeIcon = false;
    /** Whether a user is logged in; cleared on logout and on "ReLogin". */
    public static boolean ISLOGIN = false;

    /**
     * Every Evrelio API url is this base plus a path that starts with "sdk/", so the paths never
     * collide with the WELMERIX ones. The request layer may swap the base for the
     * "welmerix.server" system property.
     */
    public static final String BASE_HOST = "https://api.evrelio.example/";

    /**
     * Each URL is built once, at class load, from BASE_HOST. Pointing requests at another host
     * happens per request in DataRequestCreator.resolveUrl, which keeps only the part after the
     * host, e.g. "sdk/User/AutoLogin".
     */
    public static final String URL_PUSH_START_DEVICE = BASE_HOST + "sdk/Device/PushStartDevice";
    public static final String URL_VERSION_UPDATE = BASE_HOST + "sdk/Config/VersionUpdate";
    public static final String URL_LOGIN_ACCOUNT = BASE_HOST + "sdk/User/LoginAccount";
    public static final String URL_AUTO_LOGIN = BASE_HOST + "sdk/User/AutoLogin";
    public static final String URL_LOGOUT = BASE_HOST + "sdk/User/Logout";
    public static final String URL_USER_INFO = BASE_HOST + "sdk/User/UserInfo";
    public static final String URL_SEND_SMS_CODE = BASE_HOST + "sdk/User/SendSmsCode";
    public static final String URL_REGISTER_MOBILE = BASE_HOST + "sdk/User/RegisterMobile";
    public static final String URL_REGISTER_QUICK = BASE_HOST + "sdk/User/RegisterQuick";
    public static final String URL_FORGET_PASSWD = BASE_HOST + "sdk/User/ForgetPasswd";
    public static final String URL_CHANGE_PASSWD = BASE_HOST + "sdk/User/ChangePasswd";
    public static final String URL_UNBIND_MOBILE = BASE_HOST + "sdk/User/UnbindMobile";
    public static final String URL_UPLOAD_FILE = BASE_HOST + "sdk/File/UploadFile";
    public static final String URL_GAME_AREA = BASE_HOST + "sdk/Game/PushGameArea";
    /**
     * The Order paths serve the pay center for a game order (EvrelioCreateGameOrder posts to
     * CreateGameOrder); the Recharge paths belong to the separate recharge screen.
     */
    public static final String URL_GAME_ASSETS_INFO = BASE_HOST + "sdk/Order/GameAssetsInfo";
    public static final String URL_CREATE_GAME_ORDER = BASE_HOST + "sdk/Order/CreateGameOrder";
    public static final String URL_PAY_TRADE = BASE_HOST + "sdk/Order/PayTrade";
    public static final String URL_RECHARGE_INFO = BASE_HOST + "sdk/Recharge/RechargeInfo";
    public static final String URL_CREATE_ORDER = BASE_HOST + "sdk/Recharge/CreateOrder";

    /**
     * Request ids (gact) handed back to ResponseListener. The requests with their own listener
     * (launch report, version, logout, game area) use 0.
     */
    public static final class GACT {
        /**
         * Ids must stay distinct because a listener that serves several requests tells the answers
         * apart by gact. 0 is never used here, since it marks requests that have their own
         * listener.
         */
        public static final int UPLOAD_FILE = 7;
        public static final int GAME_ASSETS_INFO = 10;
        public static final int CREATE_GAME_ORDER = 11;
        public static final int LOGIN_ACCOUNT = 13;
        public static final int USER_INFO = 14;
        public static final int PAY_TRADE = 15;
        public static final int CREATE_ORDER = 16;
        public static final int SEND_SMS_CODE = 17;
        public static final int REGISTER_MOBILE = 18;
        public static final int REGISTER_QUICK = 19;
        public static final int FORGET_PASSWD = 20;
        public static final int CHANGE_PASSWD = 21;
        public static final int UNBIND_MOBILE = 22;
        public static final int AUTO_LOGIN = 23;
        public static final int RECHARGE_INFO = 24;
    }
}
