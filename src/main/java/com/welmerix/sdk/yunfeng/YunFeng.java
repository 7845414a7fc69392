/*
 * Adapts the game-facing bridge interface to the Evrelio SDK through one lazily created instance,
 * forwarding init, login, logout, role reports, pay and recharge. applicationOnCreate hands
 * Evrelio the Application, and init starts the SDK. init, login and logout each pass their own
 * listener, which turns one success message type into the matching callback. Results go to the
 * single callback set through setCallback. onPayFinished and onPayCancel are never called, since
 * pay only opens the pay center.
 */
package com.welmerix.sdk.yunfeng;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.android.volley.VolleyError;
import com.tandy.android.fw2.helper.ResponseListener;
import com.welmerix.bridge.WELMERIXBridge;
import com.welmerix.bridge.WELMERIXBridgeCallback;
import com.welmerix.bridge.WELMERIXBridgeConstants;
import com.welmerix.sdk.WELMERIXConstants;
import com.welmerix.sdk.model.TSOrderInfo;
import com.welmerix.sdk.model.TSRoleInfo;
import com.welmerix.sdk.model.TSUserInfo;
import com.evrelio.android.sdk.Evrelio;
import com.evrelio.android.sdk.EvrelioApplication;
import com.evrelio.android.sdk.entity.GameOrderInfo;
import com.evrelio.android.sdk.entity.UserInfoEntity;
import com.evrelio.android.sdk.listener.OnProcessListener;

import java.util.Map;

/**
 * Bridge to the Evrelio SDK, used as one shared instance. It keeps no order number and registers no
 * message listener, and exit, toolbar and switch account do nothing.
 */
public class YunFeng implements WELMERIXBridge {
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static YunFeng mInstance;
    private Context mContext;

    private Activity mActivity;

    /**
     * Each path checks this for null, so events that fire before setCallback are dropped.
     */
    private WELMERIXBridgeCallback mCallback;

    public static YunFeng getInstance() {
        if (null == mInstance) {
            mInstance = new YunFeng();
        }
        return mInstance;
    }

    /**
     * Fixed strings, the same as in the other bridge class, not read from the Evrelio library.
     */
    @Override
    public String getSdkVersion() {
        return "1.0.19";
    }

    @Override
    public String getSdkBuild() {
        return String.valueOf(20);
    }

    @Override
    public TSUserInfo getUserInfo() {
        // Builds a new bridge user object on each call from the current Evrelio user. The numeric
        // user id is turned into a string.
        UserInfoEntity userInfoEntity = Evrelio.getInstance().getUserInfo();
        TSUserInfo userInfo = new TSUserInfo();
        userInfo.setNickName(userInfoEntity.getNickName());
        userInfo.setFaceUrl(userInfoEntity.getFaceUrl());
        userInfo.setChannelUID(String.valueOf(Evrelio.getInstance().getUserId()));
        userInfo.setChannelUserToken(Evrelio.getInstance().getUserToken());
        return userInfo;
    }

    @Override
    public void setCallback(WELMERIXBridgeCallback callback) {
        // Replaces any earlier callback; listeners read the field only when an event fires.
        mCallback = callback;
    }

    /**
     * No-op: the flag is not passed on to Evrelio.
     */
    @Override
    public void setDebug(boolean isOpen) {

    }

    @Override
    public void setScreenOrientation(int screenOrientation) {
        // 将桥接层的方向值映射为 Evrelio SDK 的方向值
        switch (screenOrientation) {
            case WELMERIXBridgeConstants.SCREEN_ORIENTATION_PORTRAIT:
                Evrelio.getInstance().setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case WELMERIXBridgeConstants.SCREEN_ORIENTATION_LANDSCAPE:
                Evrelio.getInstance().setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case WELMERIXBridgeConstants.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
                Evrelio.getInstance().setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                break;
            case WELMERIXBridgeConstants.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                Evrelio.getInstance().setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            default:
                // Any value other than 1 to 4 leaves the Evrelio orientation unchanged.
                break;
        }
    }

    @Override
    public void applicationOnCreate(Context context) {
        mContext = context;
        // The cast requires the Application object itself; any other context throws
        // ClassCastException.
        EvrelioApplication.initContext((Application) context);

    }

    @Override
    public void init(Activity activity, String appCode, String appKey, Map extras) {
        mActivity = activity;
        Evrelio.getInstance().initEvrelio(activity, new OnProcessListener() {
            @Override
            public void finishProcess(int messageType, Bundle bundle) {
                // Prints every init message type to standard output, not only completion.
                System.out.println("init:" + messageType);
                // Completion only signals the callback; no message listener is registered, so this
                // class handles none of Evrelio's later pay or logout messages.
                if (WELMERIXConstants.RECEIVER_CODE.INIT_COMPLETE == messageType) {
                    if (null != mCallback) {
                        mCallback.onInitFinished();
                    }
                }

            }
        });
    }

    @Override
    public void login() {
        Evrelio.getInstance().login(new OnProcessListener() {

            @Override
            public void finishProcess(int messageType, Bundle bundle) {
                // Only the success type reaches the callback; a failed or cancelled login is
                // visible only in the printed type.
                if (WELMERIXConstants.RECEIVER_CODE.LOGIN_SUCCESS == messageType) {
                    if (null != mCallback) {
                        // getUserInfo runs at the moment of the success message, so it reflects
                        // the account just logged in.
                        mCallback.onLoginFinished(getUserInfo());
                    }
                }
                System.out.println("login:" + messageType);
            }
        });
    }

    @Override
    public void logout() {
        Evrelio.getInstance().logout(new OnProcessListener() {

            @Override
            public void finishProcess(int messageType, Bundle bundle) {
                // This per-call listener is the only route by which onLogoutFinished is called in
                // this class.
                if (WELMERIXConstants.RECEIVER_CODE.LOGOUT_SUCCESS == messageType) {
                    if (null != mCallback) {
                        mCallback.onLogoutFinished();
                    }
                }
            }
        });

    }

    @Override
    public void switchAccount() {

    }

    @Override
    public void report(TSRoleInfo info) {
        // Area and role are set on the Evrelio singleton first; the push call itself takes only
        // the role level.
        Evrelio.getInstance().setAreaCode(info.getAreaCode());
        Evrelio.getInstance().setAreaName(info.getAreaName());
        Evrelio.getInstance().setRoleCode(info.getRoleCode());
        Evrelio.getInstance().setRoleName(info.getRoleName());
        Evrelio.getInstance().pushGameArea(info.getRoleLevel(),
                new ResponseListener() {
                    @Override
                    public boolean onResponseSuccess(int gact, String response, Object... extras) {
                        return false;
                    }

                    @Override
                    public boolean onResponseError(int gact, String response, VolleyError error, Object... extras) {
                        return false;
                    }
                });
    }

    @Override
    public void pay(TSOrderInfo orderInfo, String gameOrderNo) {
        GameOrderInfo info = new GameOrderInfo();
        // Evrelio gets gameOrderNo; the game's own order number is not kept anywhere.
        info.setGameOrderNo(gameOrderNo);
        info.setOrderTitle(orderInfo.getOrderTitle());
        info.setItemCode(orderInfo.getItemCode());
        info.setItemName(orderInfo.getItemName());
        // 价格由分换算为元
        info.setUnitPrice(orderInfo.getUnitPrice()/100f);
        info.setTotalPrice(orderInfo.getTotalPrice()/100f);
        // Opens the pay center and returns; no listener is attached, so the outcome is not
        // reported to the callback.
        Evrelio.getInstance().openPayCenter(info);
    }

    @Override
    public void recharge() {
        // Opens recharge with no listener, so its outcome is not reported either.
        Evrelio.getInstance().openRecharge();
    }

    @Override
    public void exit() {

    }

    @Override
    public void setAutoToolbar(boolean isAuto) {

    }

    @Override
    public void showToolbar() {

    }

    @Override
    public void hideToolbar() {

    }

    /**
     * This hook and the lifecycle hooks below it are empty; nothing is forwarded to Evrelio.
     */
    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean onBackPressed(Activity activity) {
        // Returns false for every back press without showing any dialog.
        return false;
    }
}
