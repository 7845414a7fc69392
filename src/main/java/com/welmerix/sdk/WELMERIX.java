package com.welmerix.sdk;

import android.app.Activity;
import android.content.Intent;

import com.welmerix.sdk.handler.SDKHandler;
import com.welmerix.sdk.listener.WELMERIXInitListener;
import com.welmerix.sdk.listener.WELMERIXLoginListener;
import com.welmerix.sdk.listener.WELMERIXLogoutListener;
import com.welmerix.sdk.listener.WELMERIXPayListener;
import com.welmerix.sdk.listener.WELMERIXReportListener;
import com.welmerix.sdk.listener.WELMERIXSwitchAccountListener;
import com.welmerix.sdk.model.TSOrderInfo;
import com.welmerix.sdk.model.TSRoleInfo;

/**
 * Static facade with a private constructor: each method forwards to SDKHandler.getInstance() and
 * keeps no state of its own.
 */
public final class WELMERIX {

    public static final String TAG = WELMERIX.class.getSimpleName();

    /**
     * PORTRAIT 1 and LANDSCAPE 2 equal the values in WELMERIXBridgeConstants, so change both places
     * together. The bridge's sensor values 3 and 4 have no counterpart here.
     */
    public static final int SCREEN_ORIENTATION_PORTRAIT = 1;

    public static final int SCREEN_ORIENTATION_LANDSCAPE = 1 << 1;

    private WELMERIX() {}

    public static void addLogoutListener(WELMERIXLogoutListener l) {
        SDKHandler.getInstance().addLogoutListener(l);
    }

    public static void removeLogoutListener(WELMERIXLogoutListener l) {
        SDKHandler.getInstance().removeLogoutListener(l);
    }

    /**
     *
     * @param activity
     *          Activity
     * @param appId
     *          The ID of the game, assign by SDK
     * @param gameKey
     *
     * @param listener
     */
    public static void init(Activity activity, String appId, String appKey, String gameKey,
                            WELMERIXInitListener listener) {
        // Takes a separate gameKey, while the bridge's init passes SDK-specific parameters in an
        // extras map instead.
        SDKHandler.getInstance().init(activity, appId, appKey, gameKey, listener);
    }

    public static void login(Activity activity, WELMERIXLoginListener listener) {
        SDKHandler.getInstance().login(activity, listener);
    }

    /**
     * 退出登录账号
     */
    public static void logout() {
        // Takes no listener, so code that needs the logout result must register one with
        // addLogoutListener beforehand.
        SDKHandler.getInstance().logout();
    }

    public static void switchAccount(WELMERIXSwitchAccountListener listener) {
        SDKHandler.getInstance().switchAccount(listener);
    }

    public static void report(TSRoleInfo roleInfo, WELMERIXReportListener listener) {
        SDKHandler.getInstance().report(roleInfo, listener);
    }

    public static void pay(TSOrderInfo orderInfo, WELMERIXPayListener listener) {
        SDKHandler.getInstance().pay(orderInfo, listener);
    }

    public static void recharge() {
        SDKHandler.getInstance().recharge();
    }

    /**
     * 退出游戏
     */
    public static void exit() {
        SDKHandler.getInstance().exit();
    }

    /**
     * 设置是否开启调试模式。为了避免开发者忘记关闭此配置而导致上线后仍输出大量日志消耗设备性能的问题，
     * 此方法由第三方开发者在三方程序中主动配置开启 DEBUG 模式，
     * 与 SDK 的配置同步。但是 SDK 的 BuildConfig.DEBUG 禁用
     *
     * @param val
     *          开启/禁用
     */
    public static void setDebug(boolean val) {
        SDKHandler.getInstance().setDebug(val);
    }

    /**
     * Set screen orientation
     *
     * @param screenOrientation
     *          {@link WELMERIX#SCREEN_ORIENTATION_PORTRAIT} or {@link WELMERIX#SCREEN_ORIENTATION_LANDSCAPE}
     */
    public static void setScreenOrientation(int screenOrientation) {
        SDKHandler.getInstance().setScreenOrientation(screenOrientation);
    }

    public static void setAutoToolbar(boolean auto) {
        SDKHandler.getInstance().setAutoToolbar(auto);
    }

    public static void showToolbar() {
        SDKHandler.getInstance().showToolbar();
    }

    public static void hideToolbar() {
        SDKHandler.getInstance().hideToolbar();
    }

    public static void showMenu() {

    }

    public static void hideMenu() {

    }

    /**
     * Each lifecycle method is named after the host Activity callback it belongs in, and only
     * hands the call on to the handler.
     */
    public static void onCreate(Activity activity) {
        SDKHandler.getInstance().onCreate(activity);
    }

    public static void onStart(Activity activity) {
        SDKHandler.getInstance().onStart(activity);
    }

    public static void onRestart(Activity activity) {
        SDKHandler.getInstance().onRestart(activity);
    }

    public static void onPause(Activity activity) {
        SDKHandler.getInstance().onPause(activity);
    }

    public static void onResume(Activity activity) {
        SDKHandler.getInstance().onResume(activity);
    }

    public static void onStop(Activity activity) {
        SDKHandler.getInstance().onStop(activity);
    }

    public static void onDestroy(Activity activity) {
        SDKHandler.getInstance().onDestroy(activity);
    }

    /**
     * Like onActivityResult, this takes no Activity, so the handler has to use one it already
     * holds.
     */
    public static void onNewIntent(Intent intent) {
        SDKHandler.getInstance().onNewIntent(intent);
    }

    /**
     * @param requestCode <i>Activity</i> 请求代码
     * @param resultCode <i>Activity</i> 结果状态码
     * @param data <i>Intent</i>
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        SDKHandler.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 处理返回键事件
     * @param activity
     * @return
     */
    public static boolean onBackPressed(Activity activity) {
        // Returns the handler's result unchanged.
        return SDKHandler.getInstance().onBackPressed(activity);
    }
}
