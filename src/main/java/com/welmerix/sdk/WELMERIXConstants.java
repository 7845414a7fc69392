/*
 * Holds the SDK's shared constants: version numbers, channel identifiers, result codes, error
 * message strings, payment provider names, receiver event codes, endpoint addresses, bundle keys
 * and action suffixes. Nested static classes group them by topic. Each value is a static final
 * primitive or String set from a constant expression, so the compiler copies it into the code that
 * reads it, and that code must be rebuilt after a value here changes.
 */
package com.welmerix.sdk;

public class WELMERIXConstants {

    // version
    public static final String WelmeRixVerNo = "1.0.9";
    /**
     * Integer counterparts of the version strings, so bump WelmeRixVer with WelmeRixVerNo and ApiVer
     * with ApiVerNo.
     */
    public static final int WelmeRixVer = 10;
    public static final String ApiVerNo = "1.0.2";
    public static final int ApiVer = 3;

    /**
     * The channel ID is kept as a String, not an int, so it is compared by text.
     */
    public static final String EVRELIO_CHANNEL_ID = "1";
    public static final String EVRELIO_PACKAGE_NAME = "com.evrelio.android.sdk";
    public static final String EVRELIO_MAIN_CLASS = "com.welmerix.sdk.utils.YunFengUtils";

    /**
     * Result codes are Strings, so they must be compared with equals rather than ==, and the
     * compare is case-sensitive.
     */
    public static final String RESULT_CODE_SUCCESS = "0";
    public static final String RESULT_CODE_RELOGIN = "ReLogin";//重新登录
    public static final String RESULT_CODE_LOCK = "lock";//锁帐号

    public static final String WELMERIX_CHECK_KEY = "YOUR_CHECK_KEY";

    /**
     * Each init error joins the ERROR_CODE prefix to a five-digit number, so INIT_ERROR_LOGIN
     * becomes "初始化异常ERR:50200"; ERROR_GAMEKEY is a separate prefix with no number attached here.
     */
    public static final class ErrorCode {
        public static final String ERROR_CODE = "初始化异常ERR:";
        public static final String ERROR_GAMEKEY = "gameKey错误:";
        public static final String INIT_ERROR_LOGIN = ERROR_CODE + "50200";
        public static final String INIT_ERROR_RERPOT = ERROR_CODE + "50300";
        public static final String INIT_ERROR_PAY = ERROR_CODE + "50400";
        public static final String INIT_ERROR_LOGOUT = ERROR_CODE + "50500";
        public static final String LOOST_ERROR_CONFIG = ERROR_CODE + "50600";
        public static final String LOOST_ERROR_AAR = ERROR_CODE + "50601";
        public static final String TSCONFIG_ERRROR = ERROR_CODE + "50109";
    }

    /**
     * Provider names are plain strings whose values match their constant names, so two providers
     * cannot share a value.
     */
    public static final class ProviderCode {

        public static final String Tenpay = "Tenpay";
        public static final String Alipay = "Alipay";

        public static final String AlipayWebPay = "AlipayWebPay";
        public static final String WeiXinWebPay = "WeiXinWebPay";

        public static final String PPTVWebPay = "PPTVWebPay";
        public static final String YunFengWebPay = "YunFengWebPay";

        public static final String Ulodepay = "Ulodepay";
        public static final String Citicpay = "Citicpay";

        public static final String Weixinpay = "Weixinpay";
        public static final String Yeepay = "Yeepay";
        public static final String Smcpay = "Smcpay";

        public static final String WeiXinPayH5 = "WeiXinPayH5";
    }

    public static final class PreferenceKey {
        public static final String CAN_TOUCH_OUTSIDE = "CAN_TOUCH_OUTSIDE";
    }

    /**
     * The codes run 1 to 8 and then 10, so no code here uses the value 9.
     */
    public static final class RECEIVER_CODE {
        public static final int NETWORK_ERROR = 1;
        public static final int INIT_COMPLETE = 2;
        public static final int UPDATEVERSION_UNMOUNTED_SDCARD = 3;
        public static final int UPDATEVERSION_FORCE_DOWNING = 4;
        public static final int ERROR = 5;
        public static final int LOGIN_SUCCESS = 6;
        public static final int LOGOUT_SUCCESS = 7;
        public static final int PAY_COMPLETE = 8;
        public static final int PAY_CANCLE = 10;
    }

    /**
     * Every endpoint below is built by appending a path to BASE_HOST_RELEASE, which already ends
     * in a slash, so new paths must not start with one; changing the host moves all seven
     * endpoints at once.
     */
    public static final class Url {

        public static final String BASE_HOST_RELEASE = "https://api.gamesdk.example/";

        public static final String URL_PUSH_START_DEVICE = BASE_HOST_RELEASE + "Config/StartSdk";
        public static final String URL_PUSH_LOGIN_ACCOUNT = BASE_HOST_RELEASE + "User/LoginAccount";
        public static final String URL_PUSH_GAME_ROLE = BASE_HOST_RELEASE + "Game/PushGameRole";
        public static final String URL_PUSH_GAME_ORDER = BASE_HOST_RELEASE + "Order/CreateGameOrder";
        public static final String URL_UPDATE_GAME_ORDER = BASE_HOST_RELEASE + "Order/UpdateGameOrder";
        public static final String URL_ORDER_RETURN_RESULT = BASE_HOST_RELEASE + "Order/OrderReturnResult";

        public static final String URL_GAME_ASSETS_INFO = BASE_HOST_RELEASE + "Order/GameAssetsInfo";
    }

    /**
     * Small int codes from 1 to 3, distinct within this group.
     */
    public static final class GACT {
        public static final int GACT_GAME_ASSETS_INFO = 1;
        public static final int GACT_CREATE_GAME_ORDER = 2;
        public static final int GACT_PAY_TRADE = 3;
    }

    /**
     * Each key's value equals its constant name, which keeps the keys unique within this group.
     */
    public static final class BundleExtra {
        public static final String KEY_GAME_ORDER_INFO = "KEY_GAME_ORDER_INFO";
        public static final String KEY_PAY_CHANNEL_INFO = "KEY_PAY_CHANNEL_INFO";
        public static final String KEY_PAY_PRICE = "KEY_PAY_PRICE";
        public static final String KEY_FRAME_TYPE = "KEY_FRAME_TYPE";

        //extra key for webview type.
        public static final String KEY_WEB_TITLE = "KEY_WEB_TITLE";
        public static final String KEY_WEB_URL = "KEY_WEB_URL";
        public static final String KEY_WEB_REALNAMEPROCESS = "KEY_WEB_REALNAMEPROCESS";
    }

    /**
     * Every value begins with an underscore, which sets each one apart from the keys in the other
     * groups.
     */
    public static final class ACTION {
        public static final String MESSAGE_POSTFIX = "_EVRELIO_ACTION_MESSAGE_POSTFIX";
        public static final String PAYMENT_WECHAT_SUCCESS = "_PAYMENT_WECHAT_SUCCESS";
        public static final String PAYMENT_WECHAT_FAIL = "_PAYMENT_WECHAT_FAIL";
        public static final String PAYMENT_WECHAT_CANCLE = "_PAYMENT_WECHAT_CANCLE";
    }
}
