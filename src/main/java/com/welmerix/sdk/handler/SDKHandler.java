/*
 * Holds every piece of SDK state in one shared object and gives the game a single entry point for
 * init, login, role reporting, payment, toolbar control and activity lifecycle forwarding. On
 * first use it reads an encrypted asset config. init then posts device info to the server. When
 * the reply allows it, onSdkPushed sets isPushed and creates a WELMERIXBridge implementation by
 * reflection, and most later calls are forwarded to that bridge. The bridge reports back through
 * bridgeCallback: a login result is sent to the server before the game's login listener hears of
 * it, and pay and logout results are relayed. A failed device push is retried through timeHandler
 * with a growing delay, and going offline registers a connectivity receiver that pushes again once
 * the network returns.
 */
package com.welmerix.sdk.handler;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.tandy.android.fw2.helper.ResponseListener;
import com.tandy.android.fw2.utils.Helper;
import com.tandy.android.fw2.utils.JsonHelper;
import com.tandy.android.fw2.utils.NetworkHelper;
import com.tandy.android.fw2.utils.PreferencesHelper;
import com.welmerix.bridge.WELMERIXBridge;
import com.welmerix.bridge.WELMERIXBridgeCallback;
import com.welmerix.sdk.WELMERIX;
import com.welmerix.sdk.WELMERIXApplication;
import com.welmerix.sdk.WELMERIXConstants;
import com.welmerix.sdk.activity.WELMERIXFrameActivity;
import com.welmerix.sdk.data.DataRequestCreator;
import com.welmerix.sdk.data.ResponseEntity;
import com.welmerix.sdk.data.WELMERIXGameRoleInfo;
import com.welmerix.sdk.data.WELMERIXLoginInfo;
import com.welmerix.sdk.data.WELMERIXOrderInfo;
import com.welmerix.sdk.data.WELMERIXPushStartDevice;
import com.welmerix.sdk.dialog.TSDialog;
import com.welmerix.sdk.entity.GameOrderInfo;
import com.welmerix.sdk.listener.WELMERIXInitListener;
import com.welmerix.sdk.listener.WELMERIXLoginListener;
import com.welmerix.sdk.listener.WELMERIXLogoutListener;
import com.welmerix.sdk.listener.WELMERIXPayListener;
import com.welmerix.sdk.listener.WELMERIXReportListener;
import com.welmerix.sdk.listener.WELMERIXSwitchAccountListener;
import com.welmerix.sdk.model.TSInitInfo;
import com.welmerix.sdk.model.TSLoginInfo;
import com.welmerix.sdk.model.TSOrderInfo;
import com.welmerix.sdk.model.TSOrderNoInfo;
import com.welmerix.sdk.model.TSRoleInfo;
import com.welmerix.sdk.model.TSUserInfo;
import com.welmerix.sdk.model.UserInfo;
import com.welmerix.sdk.utils.LogUtils;
import com.welmerix.sdk.utils.TSUtils;
import com.evrelio.android.sdk.Evrelio;
import com.evrelio.android.sdk.EvrelioApplication;
import com.evrelio.android.sdk.entity.BaseEntity;
import com.evrelio.android.sdk.listener.OnProcessListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SDKHandler {
    /**
     * Chunk size for inputStreamTOString, which reads the stream 4096 bytes at a time.
     */
    static final int BUFFER_SIZE = 4096;
    /**
     * Passed as the KEY_FRAME_TYPE extra when goPay starts WELMERIXFrameActivity.
     */
    public static final int FRAME_TYPE_PAY_CENTER = 0x0008;
    /**
     * Name of the asset file that loadConfig opens and decrypts. The TS_CFG_ constants below are
     * keys in its JSON.
     */
    private static final String TS_CONFIG = "tsconfig";
    private static final String TS_CFG_CHANNELID = "TS_CHANNELID";
    private static final String TS_CFG_APPVER = "TS_APPVER";
    private static final String TS_CFG_APPVERNO = "TS_APPVERNO";
    private static final String TS_CFG_APPCODE = "TS_APPCODE";
    private static final String TS_CFG_APPKEY = "TS_APPKEY";
    private static final String TS_CFG_MAIN = "TS_MAIN";

    /**
     * Created lazily by getInstance. All fields below live on this one object, so every caller
     * shares one login, role and pay state.
     */
    private static SDKHandler instance = null;

    /**
     * The activity given to init. Receivers, dialogs, broadcasts and the pay activity all go
     * through it, so it stays null until init runs.
     */
    private Activity mActivity;

    /**
     * Stays null until loadSDK succeeds. Every forwarding method checks it, so calls made before
     * the device push succeeds are silently dropped.
     */
    private WELMERIXBridge targetSDK = null;
    /**
     * Stays null when the asset can't be opened or decrypted. loadSDK then falls back to
     * EVRELIO_MAIN_CLASS and its channel id.
     */
    private JSONObject config = null;

    /**
     * Defaults to "1" until loadConfig reads TS_CHANNELID. loadSDK may later replace it with the
     * fallback channel id.
     */
    private String mChannelID = "1";
    private String mSignId = "";
    private String mAreaCode = "";
    private String mAreaName = "";
    private String mRoleCode = "";
    private String mRoleName = "";
    private String mProductCode = "";
    private String mProductKey = "";
    private String mAppVer = "";
    private String mAppVerNo = "";
    private String mAppCode = "";
    private String mAppKey = "";
    private String mUserID = "";
    private String mAutoCode = "";
    private int mScreenOrientation;
    /**
     * Last role passed to report. Its area and role fields are also copied into the string fields
     * above.
     */
    private TSRoleInfo mRoleInfo = null;
    private TSOrderInfo mOrderInfo;

    /**
     * isInit blocks a second init. isPushed is set only in onSdkPushed and gates login, logout,
     * switchAccount, report and pay.
     */
    private boolean isInit = false;
    private boolean isDebug = false;
    private boolean isAutoToolbar = true;
    private boolean isPushed = false;

    private WELMERIXInitListener initCallback;
    private WELMERIXLoginListener loginCallback;
    private WELMERIXPayListener payCallback;
    private WELMERIXReportListener reportCallback;

    /**
     * Listeners are notified in insertion order by handleLogoutListener. A listener added twice is
     * called twice.
     */
    private List<WELMERIXLogoutListener> mLogoutListenerList = new ArrayList<WELMERIXLogoutListener>();

    /**
     * Holds the config entries whose keys start with TS_SDK_. They are handed unchanged to
     * targetSDK.init.
     */
    private Map<String, String> extras;
    private WELMERIXPayListener mPayCallback;
    private Thread waitForInitThread;

    private Intent loginIntent;

    private final int oneSecond = 1000;
    private final int PUSHSTART = 0;
    private final int PUSHING = 1;
    /**
     * PUSHING while a device-info request is in flight. sendDeviceInfo ignores calls in that
     * state, so only one push runs at a time.
     */
    private int devicePushStatus = PUSHSTART;
    /**
     * The Message.what value that timeHandler treats as a request to resend device info.
     */
    private final int KEY_RETRY_STATUS = 2;
    /**
     * Set when login is requested before the device push succeeds. onSdkPushed then calls goLogin
     * itself. logout, switchAccount and onDestroy clear it.
     */
    private boolean pushedSuccessLogin;

    /**
     * The first call builds the instance and runs loadConfig, so WELMERIXApplication.getContext
     * must already return a context by then.
     */
    public static SDKHandler getInstance() {
        if (instance == null) {
            instance = new SDKHandler();
            instance.loadConfig();
        }
        return instance;
    }

    // 初始化

    public void init(Activity activity, String productCode, String productKey, String gameKey, final WELMERIXInitListener initListener) {

        // A repeated call only logs. The new listener is never called.
        if (isInit) {
            LogUtils.error(WELMERIX.TAG, "WELMERIX Can only be initialized once!");
            return;
        }

        // Set before gameKey is decoded, so a malformed key still blocks any retry of init.
        isInit = true;
        initCallback = initListener;
        mProductCode = productCode;
        mProductKey = productKey;
        mActivity = activity;
        try {
            //解码gameKey,取出pid和appkey
            String[] pidAndAppKey = new String(TSUtils.decodeBase62(gameKey), "UTF-8").split("@");
            Evrelio.getInstance().setPID(pidAndAppKey[0]);
            Evrelio.getInstance().setAppKey(pidAndAppKey[1]);
            // The pid and app key are also stored in preferences under "PID" and "APPKEY".
            PreferencesHelper.getInstance().putString("PID",pidAndAppKey[0]);
            PreferencesHelper.getInstance().putString("APPKEY",pidAndAppKey[1]);
            // The receiver is registered only once. The non-null filter also tells onDestroy that
            // it must be unregistered.
            if (myIntentFilter == null) {
                myIntentFilter = new IntentFilter();
                myIntentFilter.addAction("error");
                myIntentFilter.addAction("LoginIntent");
                // On Android 13 and later the receiver is registered as not exported. The "error"
                // and "LoginIntent" broadcasts are sent with setPackage to this app, so they still
                // arrive.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    mActivity.registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    mActivity.registerReceiver(mBroadcastReceiver,myIntentFilter);
                }
            }

            // 请求初始化配置
            sendDeviceInfo(activity, initListener);
        } catch (UnsupportedEncodingException | ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            // A bad gameKey shows a dialog whose only button finishes the activity and ends the
            // process.
            exitDialog("退出游戏", WELMERIXConstants.ErrorCode.ERROR_GAMEKEY);
        }

    }

    // 设置debug

    public void setDebug(boolean isDebug) {
        // The flag is kept so that loadSDK can apply it to a bridge created later.
        this.isDebug = isDebug;

        LogUtils.showLog(isDebug);

        if (targetSDK != null) {
            targetSDK.setDebug(isDebug);
        }
    }

    /**
     * Before a bridge exists the context goes to EvrelioApplication.initContext, which requires it
     * to be an Application instance.
     */
    public void applicationOnCreate(Context context) {
        if (targetSDK != null) {
            targetSDK.applicationOnCreate(context);
        } else {
            EvrelioApplication.initContext((Application) context);
        }
    }

    // 登录sdk服务器
    public void login(Activity activity, WELMERIXLoginListener callback) {
        // Does nothing at all if init has not stored a listener. The login listener is saved
        // before the isInit check.
        if (initCallback != null) {
            loginCallback = callback;
            if (!isInit) {
                LogUtils.error(WELMERIX.TAG, "WELMERIX must be initialized first!");
                return;
            }
            // 尚未取得配置时先请求推送服务器,成功后再登录
            if (isPushed) {
                goLogin();
            }else {
                if (devicePushStatus == PUSHSTART ) {
                    sendDeviceInfo(activity,this.initCallback);
                }
                pushedSuccessLogin = true;
            }
        }
    }

    /**
     * Clears any pending login. The bridge is told to log out only after a successful push. The
     * logout listeners are notified later, through bridgeCallback.onLogoutFinished.
     */
    public void logout() {
        pushedSuccessLogin = false;
        if (isPushed) {
            if (targetSDK != null) {
                targetSDK.logout();
            }
        }
    }

    /**
     * Before a successful push this shows the exiting dialog instead of switching accounts.
     */
    public void switchAccount(WELMERIXSwitchAccountListener callback) {
        pushedSuccessLogin = false;
        if (isPushed) {
            if (targetSDK != null) {
                targetSDK.switchAccount();
            }
        }else {
            exitDialog("退出游戏", WELMERIXConstants.ErrorCode.INIT_ERROR_LOGOUT);
        }
    }

    // 角色信息提交服务器
    public void report(final TSRoleInfo roleInfo, final WELMERIXReportListener callback) {

        // The role fields are recorded even when the request below is never sent.
        mRoleInfo = roleInfo;
        setAreaName(roleInfo.getAreaName());
        setAreaCode(roleInfo.getAreaCode());
        setRoleName(roleInfo.getRoleName());
        setRoleCode(roleInfo.getRoleCode());
        if (isPushed) {
            // With no network, no request is made and the callback is never invoked.
            if (NetworkHelper.isNetworkAvailable(WELMERIXApplication.getContext())){
                new DataRequestCreator()
                        .setRequestQT(new WELMERIXGameRoleInfo(roleInfo))
                        .setResponseListener(new ResponseListener() {
                            @Override
                            public boolean onResponseSuccess(int seq, String res, Object... args) {
                                // The response is parsed as a BaseEntity. The bridge is told about
                                // the role whatever the result code is, but the callback is
                                // invoked only when a bridge exists.
                                BaseEntity baseEntity = JsonHelper.fromJson(res, new TypeToken<BaseEntity>() {
                                }.getType());
                                String resultCode = baseEntity.getResultCode();
                                String resultMessage = baseEntity.getResultMessage();
                                if (targetSDK != null) {
                                    targetSDK.report(roleInfo);
                                    if (WELMERIXConstants.RESULT_CODE_SUCCESS.equals(resultCode)) {
                                        callback.onSuccess("角色报道成功");
                                    } else {
                                        callback.onFailure(resultMessage);
                                    }
                                }
                                // The result code "RoelError" shows a dialog whose button ends the
                                // process, even after the callback has already been told of a
                                // failure.
                                if (resultCode.equals("RoelError")) {
                                    exitDialog("确认", resultMessage);
                                }
                                return false;
                            }

                            @Override
                            public boolean onResponseError(int seq, String res, VolleyError error, Object... args) {
                                // On a transport error the raw response string is handed to
                                // onFailure.
                                callback.onFailure(res);
                                return false;
                            }
                        })
                        .commit();
            }
        }else {
            exitDialog("退出游戏", WELMERIXConstants.ErrorCode.INIT_ERROR_RERPOT);
        }
    }

    /**
     * The order is first created on the server by createTSorder. Before a successful push this
     * shows the exiting dialog instead.
     */
    public void pay(TSOrderInfo orderInfo, final WELMERIXPayListener payListener) {
        if (isPushed) {
            createTSorder(orderInfo,payListener);
        }else
        {
            exitDialog("退出游戏", WELMERIXConstants.ErrorCode.INIT_ERROR_PAY);
        }
    }

    public void recharge() {
        if (targetSDK != null) {
            targetSDK.recharge();
        }
    }

    // 释放SDK
    public void exit() {
        if (targetSDK != null) {
            targetSDK.exit();
        }
    }

    // 设置横竖屏

    public void setScreenOrientation(int screenOrientation) {
        mScreenOrientation = screenOrientation;
        if (targetSDK != null) {
            targetSDK.setScreenOrientation(screenOrientation);
        }
    }

    public int getScreenOrientation() {
        return mScreenOrientation;
    }

    public void setAutoToolbar(boolean isAuto) {
        isAutoToolbar = isAuto;
        if (targetSDK != null) {
            targetSDK.setAutoToolbar(isAuto);
        }
    }

    public void showToolbar() {
        if (targetSDK != null) {
            targetSDK.showToolbar();
        }
    }

    public void hideToolbar() {
        if (targetSDK != null) {
            targetSDK.hideToolbar();
        }
    }

    public void addLogoutListener(WELMERIXLogoutListener logoutListener) {
        // Recreates the list if it is null, so add never fails on a missing list.
        if (mLogoutListenerList == null) {
            mLogoutListenerList = new ArrayList<WELMERIXLogoutListener>();
        }
        mLogoutListenerList.add(logoutListener);
    }

    public void removeLogoutListener(WELMERIXLogoutListener logoutListener) {
        if (mLogoutListenerList != null && mLogoutListenerList.size() > 0) {
            mLogoutListenerList.remove(logoutListener);
        }
    }

    /**
     * Runs when the bridge or PayProcessListener reports a logout. Null entries are skipped.
     */
    private void handleLogoutListener() {
        Iterator<WELMERIXLogoutListener> iter = mLogoutListenerList.iterator();
        while (iter.hasNext()) {
            WELMERIXLogoutListener logoutListener = iter.next();
            if (logoutListener != null) {
                logoutListener.onLogoutSuccess();
            }
        }
    }

    /**
     * 读SDK配置文件
     */
    private void loadConfig() {
        // Reads the whole asset in a single read sized by available(), decrypts it, and parses the
        // result as JSON. A missing TS_ key makes getString throw after config is already
        // assigned, which leaves the remaining fields at their defaults.
        try (InputStream inputStream = WELMERIXApplication.getContext().getAssets().open(TS_CONFIG)) {
            if (inputStream != null) {
                byte[] bytes = new byte[inputStream.available()];
                inputStream.read(bytes);
                bytes = TSUtils.decrypt(bytes, "YOUR_TSCONFIG_KEY");
                config = new JSONObject(new String(bytes, "UTF-8"));

                mChannelID = config.getString(TS_CFG_CHANNELID);
                mAppVer = config.getString(TS_CFG_APPVER);
                mAppVerNo = config.getString(TS_CFG_APPVERNO);

                mAppCode = config.getString(TS_CFG_APPCODE);
                mAppKey = config.getString(TS_CFG_APPKEY);

                extras = new HashMap<String, String>();

                // Only prefixed keys are kept. For example, TS_SDK_X lands in extras and TS_MAIN
                // does not.
                Iterator<String> iterator = config.keys();
                String key;
                while (iterator.hasNext()) {
                    key = iterator.next();
                    if (key.startsWith("TS_SDK_")) {
                        extras.put(key, config.getString(key));
                    }
                }
            } else {
                LogUtils.error(WELMERIX.TAG, "not found " + TS_CONFIG);
            }

        } catch (Exception ex) {
            // Any failure, including a missing asset (open throws), is only printed. The string
            // fields keep their initial values.
            ex.printStackTrace();
        }
    }

    /**
     * Chooses the bridge class. With no config, or when sdkStatus is not 0, it uses
     * EVRELIO_MAIN_CLASS and EVRELIO_CHANNEL_ID. With sdkStatus 0 it uses TS_MAIN from config. For
     * example, status 2 selects the fallback, and status 1 never gets here because onSdkPushed
     * stops it first.
     */
    private void loadSDK(int sdkStatus) {
        try {
            String mainName;

            if (config == null || config.length() == 0) {
                mainName=WELMERIXConstants.EVRELIO_MAIN_CLASS;
                mChannelID = WELMERIXConstants.EVRELIO_CHANNEL_ID;
            }else {
                if (sdkStatus == 0){
                    mainName = config.getString(TS_CFG_MAIN);
                }else{
                    mainName = WELMERIXConstants.EVRELIO_MAIN_CLASS;
                    mChannelID = WELMERIXConstants.EVRELIO_CHANNEL_ID;
                }
            }

            if (mainName != null && !"".equalsIgnoreCase(mainName)) {
                // The named class needs a public no-argument constructor and must implement
                // WELMERIXBridge. Otherwise the exception is caught below and targetSDK stays
                // null.
                Class targetClass = Class.forName(mainName);
                if (targetClass != null) {
                    targetSDK = (WELMERIXBridge) targetClass.newInstance();

                    // Replays the settings stored before loading, then installs bridgeCallback, so
                    // later bridge events reach this handler.
                    targetSDK.setDebug(isDebug);
                    targetSDK.applicationOnCreate(WELMERIXApplication.getContext());
                    targetSDK.setScreenOrientation(mScreenOrientation);
                    targetSDK.setCallback(bridgeCallback);
                } else {
                    LogUtils.error(WELMERIX.TAG, mainName + " load failed");
                }
            } else {
                LogUtils.error(WELMERIX.TAG, "not found " + TS_CFG_MAIN);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * If no bridge could be created, the init listener hears onInitFailure. Otherwise success
     * waits for the bridge to call onInitFinished.
     */
    private void initSdk(final Activity activity, final WELMERIXInitListener callback,int sdkStatus) {

        // 加载SDK
          loadSDK(sdkStatus);

        // 初始化
        if (targetSDK != null) {
            targetSDK.init(activity, mAppCode, mAppKey, extras);
        } else if (callback != null) {
            callback.onInitFailure("SDK加载失败");
        }

    }

    private void goLogin() {
        if (targetSDK != null){
            targetSDK.login();
        }
    }

    /**
     * Sends the bridge's login result to the server. Only a success code reaches the game's login
     * listener. With no network nothing happens and no listener is called.
     */
    private void sentLoginInfo(TSUserInfo tsUserInfo) {
        if (NetworkHelper.isNetworkAvailable(WELMERIXApplication.getContext())){
            new DataRequestCreator()
                    .setRequestQT(new WELMERIXLoginInfo(tsUserInfo))
                    .setResponseListener(new ResponseListener() {
                        @Override
                        public boolean onResponseSuccess(int seq, String res, Object... args) {
                            ResponseEntity<TSLoginInfo> baseEntity = JsonHelper.fromJson(res, new TypeToken<ResponseEntity<TSLoginInfo>>() {
                            }.getType());
                            String resultCode = baseEntity.getResultCode();
                            String resultMessage = baseEntity.getResultMessage();

                            if (WELMERIXConstants.RESULT_CODE_SUCCESS.equals(resultCode)) {
                                TSLoginInfo mdata = baseEntity.getData();
                                UserInfo userInfo = new UserInfo();
                                userInfo.setAutoCode(mdata.getAutoCode());
                                userInfo.setUserID(mdata.getUserID());
                                userInfo.setUserToken(mdata.getUserToken());
                                // The numeric user id is stored as a string and the auto code is
                                // stored as well, so the getters return them afterwards.
                                setUserID(String.valueOf(mdata.getUserID()));
                                setAutoCode(mdata.getAutoCode());
                                if (isAutoToolbar) {
                                    showToolbar();
                                }
                                // loginCallback is whatever the last login call stored. A login
                                // reported by the bridge without a prior login call would find it
                                // null.
                                loginCallback.onLoginSuccess(userInfo);
                            } else {
                                // A rejected login hides the toolbar and shows the dialog that
                                // ends the process.
                                hideToolbar();
                                exitDialog("退出游戏", resultMessage);
                            }
                            return false;
                        }
                        @Override
                        public boolean onResponseError(int seq, String res, VolleyError error, Object... args) {
                            hideToolbar();
                            exitDialog("退出游戏", "网络连接失败，请稍后重试。");
                            return false;
                        }
                    })
                    .commit();
        }
    }

    /**
     * Returns immediately while a push is in flight. Otherwise it remembers the listener as
     * retryListener so that timed and dialog retries reuse it.
     */
    private void sendDeviceInfo(final Activity activity, final WELMERIXInitListener callback) {
        if (devicePushStatus != PUSHING) {
            this.retryListener = callback;
            if (NetworkHelper.isNetworkAvailable(WELMERIXApplication.getContext())) {
                devicePushStatus = PUSHING;
                new DataRequestCreator()
                        .setRequestQT(new WELMERIXPushStartDevice())
                        .setResponseListener(new ResponseListener() {
                            @Override
                            public boolean onResponseSuccess(int gact, String response, Object... extras) {
                                ResponseEntity<TSInitInfo> baseEntity = JsonHelper.fromJson(response, new TypeToken<ResponseEntity<TSInitInfo>>() {
                                }.getType());
                                // The status is reset before the reply is handled, so a new push
                                // may begin while a dialog is still open.
                                devicePushStatus = PUSHSTART;
                                final String resultCode = baseEntity.getResultCode();
                                String resultMessage = baseEntity.getResultMessage();
                                if (WELMERIXConstants.RESULT_CODE_SUCCESS.equals(resultCode)) {
                                    final TSInitInfo mdata = baseEntity.getData();
                                    // IsUpdate 1 offers an optional update, 2 forces one, and 0
                                    // continues at once. Any other value leaves init waiting with
                                    // nothing shown.
                                    if (mdata.getIsUpdate() == 1) {
                                        showSdkUpdate(activity, mdata, resultMessage, callback);
                                    } else if (mdata.getIsUpdate() == 2) {
                                        showForceUpdate(activity, mdata);
                                    }else if (mdata.getIsUpdate() == 0) {
                                        onSdkPushed(activity, mdata, resultMessage, callback);
                                    }
                                } else {
                                    // A non-success code shows the server message, and confirming
                                    // it reports onInitSuccess even though isPushed stays false.
                                    new TSDialog(mActivity).builder().setTitle("提示").setMsg(resultMessage)
                                            .setRightButton("确定", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (callback != null) {
                                                        callback.onInitSuccess();
                                                    }
                                                }
                                            }).show();
                                }
                                return false;
                            }

                            @Override
                            public boolean onResponseError(int gact, String response, VolleyError error, Object... extras) {
                                devicePushStatus = PUSHSTART;
                                // currentTryCount starts at 1 and the limit is 3. Failures one to
                                // three retry after 1, 2 and 3 seconds, raising the count to 4.
                                // The fourth failure takes this branch.
                                if (currentTryCount > networkTryCount ){
                                    if (mActivity != null){
                                        // The "error" broadcast reaches mBroadcastReceiver, which
                                        // offers a retry dialog. The init listener is then told of
                                        // the failure with the raw response.
                                        Intent errorIntent = new Intent("error");
                                        errorIntent.setPackage(mActivity.getPackageName());
                                        mActivity.sendBroadcast(errorIntent);
                                        if (callback != null){
                                            callback.onInitFailure(response);
                                        }
                                    }
                                }else {
                                    // 按重试次数递增延时后重发
                                    Message message = new Message();
                                    message.what = KEY_RETRY_STATUS;
                                    timeHandler.sendMessageDelayed(message, currentTryCount * oneSecond);
                                    currentTryCount++;
                                }
                                return false;
                            }
                        })
                        .commit();
            } else {
                // Offline, the failure is reported at once, and a connectivity receiver is
                // registered only once to push again later.
                if (callback != null) {
                    callback.onInitFailure("没有网络.");
                }
                // 等待网络恢复后重新推送
                if (myNetWorkIntentFilter == null) {
                    myNetWorkIntentFilter = new IntentFilter();
                    myNetWorkIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                    mActivity.registerReceiver(mNetWorkBoradCastReceiver, myNetWorkIntentFilter);
                }
            }
        }
    }

    /** StartSdk answered with no update to take (IsUpdate 0, or the optional update's 取消). */
    private void onSdkPushed(Activity activity, TSInitInfo mdata, String resultMessage, WELMERIXInitListener callback) {
        // sdkStatus 1 ends the app through a dialog. Any other value marks the push done, loads
        // and initialises the bridge, and then runs a login that was requested earlier.
        if (mdata.getSdkStatus() != 1) {
            isPushed = true;
            initSdk(activity, callback, mdata.getSdkStatus());
            if (pushedSuccessLogin){
                pushedSuccessLogin = false;
                goLogin();
            }
        } else {
            exitDialog("退出游戏", resultMessage);
        }
    }

    /**
     * Prices arrive as integers in hundredths and are divided by 100, so a total of 600 becomes
     * 6.0. A missing order number or a total of 0 or less only logs, and the pay screen is not
     * opened.
     */
    public void goPay(TSOrderInfo orderInfo,String orderNo) {
        GameOrderInfo gameOrderInfo = new GameOrderInfo();
        gameOrderInfo.setGameOrderNo(orderNo);
        gameOrderInfo.setOrderTitle(orderInfo.getOrderTitle());
        gameOrderInfo.setItemCode(orderInfo.getItemCode());
        gameOrderInfo.setItemName(orderInfo.getItemName());
        gameOrderInfo.setUnitPrice(orderInfo.getUnitPrice()/100.00f);
        gameOrderInfo.setTotalPrice(orderInfo.getTotalPrice()/100.00f);
        if(Helper.isNull(gameOrderInfo))
            Log.e("switchToPayCenter","游戏订单不能为空");
        else if(Helper.isEmpty(gameOrderInfo.getGameOrderNo()))
            Log.e("switchToPayCenter","游戏订单号不能为空");
        else if(gameOrderInfo.getTotalPrice() <= 0)
            Log.e("switchToPayCenter","请设置填写总价格");
        else {
            // Stores CAN_TOUCH_OUTSIDE as false before launching the frame activity. NEW_TASK lets
            // the launch work from whatever mActivity is.
            PreferencesHelper.getInstance().putBoolean(WELMERIXConstants.PreferenceKey.CAN_TOUCH_OUTSIDE,false);
            Intent intent = new Intent(mActivity,WELMERIXFrameActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(WELMERIXConstants.BundleExtra.KEY_FRAME_TYPE,FRAME_TYPE_PAY_CENTER);
            intent.putExtra(WELMERIXConstants.BundleExtra.KEY_GAME_ORDER_INFO,gameOrderInfo);
            mActivity.startActivity(intent);
        }
    }

    /**
     * The server creates the order. On success payCallback is stored for bridgeCallback to answer,
     * and IsUP 1 routes to goPay while any other value goes to the bridge. With no network nothing
     * happens and no callback is called.
     */
    private void createTSorder(final TSOrderInfo orderInfo, final WELMERIXPayListener callback) {
        if (NetworkHelper.isNetworkAvailable(WELMERIXApplication.getContext())){
            new DataRequestCreator()
                    .setRequestQT(new WELMERIXOrderInfo(orderInfo))
                    .setResponseListener(new ResponseListener() {
                        @Override
                        public boolean onResponseSuccess(int seq, String res, Object... args) {
                            ResponseEntity<TSOrderNoInfo> baseEntity = JsonHelper.fromJson(res, new TypeToken<ResponseEntity<TSOrderNoInfo>>() {
                            }.getType());
                            String resultCode = baseEntity.getResultCode();
                            String resultMessage = baseEntity.getResultMessage();
                            if (WELMERIXConstants.RESULT_CODE_SUCCESS.equals(resultCode)) {
                                payCallback = callback;
                                TSOrderNoInfo mdata = baseEntity.getData();
                                if (baseEntity.getData().getIsUP() == 1) {
                                    goPay(orderInfo,mdata.getGameOrderNo());
                                }else {
                                    if (targetSDK != null) {
                                        targetSDK.pay(orderInfo, mdata.getGameOrderNo());
                                    }
                                }
                            }else if (WELMERIXConstants.RESULT_CODE_LOCK.equals(resultCode.toLowerCase())){
                                showErrorDialog(resultMessage);
                            }else {
                                callback.onPayFailure(orderInfo.getCpOrderNo(), resultMessage);
                            }
                            return false;
                        }

                        @Override
                        public boolean onResponseError(int seq, String res, VolleyError error, Object... args) {
                            callback.onPayFailure(orderInfo.getCpOrderNo(), res);
                            return false;
                        }
                    })
                    .commit();
        }
    }

    /**
     * The lifecycle methods below are forwarded only when a bridge is loaded.
     */
    public void onCreate(Activity activity) {
        if (targetSDK != null) {
            targetSDK.onCreate(activity);
        }
    }

    public void onStart(Activity activity) {
        if (targetSDK != null) {
            targetSDK.onStart(activity);
        }
    }

    public void onRestart(Activity activity) {
        if (targetSDK != null) {
            targetSDK.onRestart(activity);
        }
    }

    public void onPause(Activity activity) {
        if (targetSDK != null) {
            targetSDK.onPause(activity);
        }
    }

    public void onResume(Activity activity) {
        if (targetSDK != null) {
            targetSDK.onResume(activity);
        }
    }

    public void onStop(Activity activity) {
        if (targetSDK != null) {
            targetSDK.onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        if (targetSDK != null) {
            targetSDK.onDestroy(activity);
        }
        // A filter field is non-null only after its receiver was registered, which guards against
        // unregistering one that never was.
        if (mBroadcastReceiver != null && mActivity != null && myIntentFilter != null){
            mActivity.unregisterReceiver(mBroadcastReceiver);
        }
        // After the network recovers the receiver field is set to null, so this check skips it.
        if (mNetWorkBoradCastReceiver != null && mActivity != null && myNetWorkIntentFilter != null){
            mActivity.unregisterReceiver(mNetWorkBoradCastReceiver);
        }
        pushedSuccessLogin = false;
    }

    public void onNewIntent(Intent intent) {
        if (targetSDK != null) {
            targetSDK.onNewIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (targetSDK != null) {
            targetSDK.onActivityResult(requestCode, resultCode, data);
        }
    }

    public boolean onBackPressed(Activity activity) {
        // Without a bridge, back press calls exit, which does nothing without a bridge, and
        // returns true to consume the event.
        return targetSDK != null ? targetSDK.onBackPressed(activity) : backPressed();
    }

    public String getChannelID() {
        return mChannelID;
    }

    public void setChannelID(String channelID) {
        mChannelID = channelID;
    }

    public String getSignId() {
        return mSignId;
    }

    public void setSignId(String signId) {
        mSignId = signId;
    }

    public String getAppVer() {
        return mAppVer;
    }

    public void setAppVer(String appVer) {
        mAppVer = appVer;
    }

    public String getAppVerNo() {
        return mAppVerNo;
    }

    public void setAppVerNo(String appVerNo) {
        mAppVerNo = appVerNo;
    }

    public String getAreaCode() {
        return mAreaCode;
    }

    public void setAreaCode(String areaCode) {
        mAreaCode = areaCode;
    }

    public String getAreaName() {
        return mAreaName;
    }

    public void setAreaName(String areaName) {
        mAreaName = areaName;
    }

    public String getRoleCode() {
        return mRoleCode;
    }

    public void setRoleCode(String roleCode) {
        mRoleCode = roleCode;
    }

    public String getRoleName() {
        return mRoleName;
    }

    public void setRoleName(String roleName) {
        mRoleName = roleName;
    }

    public String getProductKey() {
        return mProductKey;
    }

    public String getProductCode() {
        return mProductCode;
    }

    public void setUserID(String userID) {
        mUserID = userID;
    }

    public String getUserID() {
        return mUserID;
    }

    public void setAutoCode(String autoCode) {
        mAutoCode = autoCode;
    }

    public String getAutoCode() {
        return mAutoCode;
    }

    public WELMERIXPayListener getPayCallback() {
        return payCallback;
    }

    /**
     * Reads in 4096-byte chunks until -1. Decoding as ISO-8859-1 maps each byte to exactly one
     * char, so no byte is lost.
     */
    private String inputStreamTOString(InputStream in) throws Exception {

        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] data = new byte[BUFFER_SIZE];
        int count = -1;
        while ((count = in.read(data, 0, BUFFER_SIZE)) != -1)
            outStream.write(data, 0, count);

        return new String(outStream.toByteArray(), "ISO-8859-1");
    }

    public static int getTsVersionCode() {
        return WELMERIXConstants.WelmeRixVer;
    }

    public static String getTsVersionName() {
        return WELMERIXConstants.WelmeRixVerNo;
    }

    public String getSdkBuild() {
        // Without a bridge these report fixed build and version values.
        return targetSDK != null ? targetSDK.getSdkBuild() : String.valueOf(20);
    }

    public String getSdkVersion() {
        return targetSDK != null ? targetSDK.getSdkVersion() : "1.0.19";
    }

    private boolean backPressed() {
        exit();
        return true;
    }

    /**
     * The forced update offers no way to continue. The button opens the URL and then finishes the
     * activity and ends the process.
     */
    private void showForceUpdate(final Activity activity, final TSInitInfo mdata) {
        new TSDialog(activity).builder()
                .setTitle(mdata.getTitle()).setMsg(mdata.getContent())
                .setRightButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downApkWithBrowse(mdata.getUpdateUrl(),activity);
                        activity.finish();
                        System.exit(0);
                    }
                }).show();
    }

    /**
     * The update button only opens the URL, so init does not go on. Cancel continues through
     * onSdkPushed as if no update had been offered.
     */
    private void showSdkUpdate(final Activity activity, final TSInitInfo mdata, final String resultMessage, final WELMERIXInitListener callback) {
        new TSDialog(activity).builder()
                .setTitle(mdata.getTitle()).setMsg(mdata.getContent())
                .setRightButton("更新", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downApkWithBrowse(mdata.getUpdateUrl(),activity);
                    }
                }).setLeftButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSdkPushed(activity, mdata, resultMessage, callback);
            }
        }).show();
    }

    /**
     * Shows the message with a button that only dismisses the dialog.
     */
    private void showErrorDialog(final String resultMessage) {
        new TSDialog(mActivity).builder().setTitle("提示").setMsg(resultMessage)
                .setRightButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }

    /**
     * Whatever the button label, clicking it finishes mActivity and calls System.exit(0).
     */
    private void exitDialog(final String button, final String resultMessage) {
        new TSDialog(mActivity).builder().setTitle("提示").setMsg(resultMessage)
                .setRightButton(button, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mActivity.finish();
                        System.exit(0);
                    }
                }).show();
    }

    /**
     * Opens the URL with ACTION_VIEW. If no app can handle it, the exception is printed and
     * nothing else happens.
     */
    public static void downApkWithBrowse(String apkUrl,Context context) {
        // 使用默认的浏览器下载apk
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(apkUrl));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * The no-argument Handler binds to the looper of the thread that builds the singleton. A retry
     * message resends device info with the remembered listener.
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case KEY_RETRY_STATUS:
                if (mActivity != null && retryListener != null) {
                    sendDeviceInfo(mActivity,retryListener);
                }
                    break;
                default:break;
            }
        }
    };



    /**
     * The listener from the most recent sendDeviceInfo call, reused by the timer and by the retry
     * dialog.
     */
    private WELMERIXInitListener retryListener;

    /**
     * Receives events from the loaded bridge. Init completion goes to the init listener, login
     * goes to the server first, and a pay result with a non-empty error message counts as a
     * failure.
     */
    WELMERIXBridgeCallback bridgeCallback = new WELMERIXBridgeCallback() {
        @Override
        public void onInitFinished() {
            if (initCallback != null) {
                initCallback.onInitSuccess();
            }
        }

        @Override
        public void onLoginFinished(TSUserInfo tsUserInfo) {
            sentLoginInfo(tsUserInfo);
        }

        @Override
        public void onLogoutFinished() {
            handleLogoutListener();
        }

        @Override
        public void onPayFinished(String cpOrderNo, String errorMessages) {
            if (payCallback != null) {
                // Both a null and an empty message count as success.
                if (errorMessages != null && !errorMessages.equals("")) {
                    payCallback.onPayFailure(cpOrderNo, errorMessages);
                } else {
                    payCallback.onPaySuccess(cpOrderNo);
                }
            }
        }

        @Override
        public void onPayCancel(String reason) {
            if (payCallback != null) {
                payCallback.onPayCancel(reason);
            }
        }
    };

    /**
     * A "LoginIntent" broadcast with login=true starts the login and interrupts waitForInitThread.
     * Any other broadcast, such as "error", shows a retry dialog that pushes device info again.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("login",false)) {
                goLogin();
                waitForInitThread.interrupt();
            }else {
                new TSDialog(mActivity).builder()
                        .setMsg("网络连接失败，请稍后重试。").setRightButton("重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mActivity != null && retryListener != null) {
                            sendDeviceInfo(mActivity,retryListener);
                        }
                    }
                }).show();
            }
        }
    };

    /**
     * Runs on every connectivity change. The in-flight check in sendDeviceInfo keeps repeated
     * events from overlapping.
     */
    private BroadcastReceiver mNetWorkBoradCastReceiver = new BroadcastReceiver() {
        ConnectivityManager mConnectivityManager ;
        NetworkInfo netInfo;
        @Override
        public void onReceive(Context context, Intent intent){
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                netInfo = mConnectivityManager.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isAvailable()){
                    // The recovery listener unregisters this receiver on success and clears the
                    // field, so onDestroy won't unregister it a second time.
                    sendDeviceInfo(mActivity,new WELMERIXInitListener() {
                        @Override
                        public void onInitSuccess() {
                            LogUtils.error(WELMERIX.TAG, "Network recovery: onInitSuccess" );
                            if (mActivity != null && mNetWorkBoradCastReceiver != null){
                                mActivity.unregisterReceiver(mNetWorkBoradCastReceiver);
                                mNetWorkBoradCastReceiver = null;
                            }
                        }
                        @Override
                        public void onInitFailure(String msg) {
                            LogUtils.error(WELMERIX.TAG, "Network recovery: onInitFailure "+ msg );
                        }
                    });
                }
            }
        }
    };

    /**
     * Destroys the floating view and finishes the Evrelio instance, then finishes the activity and
     * ends the process.
     */
    private class QuitClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Evrelio.getInstance().destroyFloatingView();
            Evrelio.getInstance().finish();
            mActivity.finish();
            System.exit(0);
        }
    }

    /**
     * Maps Evrelio process codes to the game's listeners. Pay results use mPayCallback and the cp
     * order number from mOrderInfo.
     */
    private class PayProcessListener implements OnProcessListener {

        @Override
        public void finishProcess(int code, Bundle bundle) {
            switch (code) {
                case WELMERIXConstants.RECEIVER_CODE.LOGOUT_SUCCESS:
                    handleLogoutListener();
                    break;
                case WELMERIXConstants.RECEIVER_CODE.PAY_COMPLETE:
                    mPayCallback.onPaySuccess(mOrderInfo.getCpOrderNo());
                    break;
                case WELMERIXConstants.RECEIVER_CODE.PAY_CANCLE:
                    mPayCallback.onPayCancel(mOrderInfo.getCpOrderNo());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Polls every 3 seconds. Once isPushed is set it broadcasts "LoginIntent" and stops. Once
     * currentTryCount passes networkTryCount it broadcasts "error" and stops.
     */
    private class WaitForInit extends Thread{

        private final Object lock = new Object();
        private boolean pause = false;
        private Intent errorIntent;

        void pauseThread(){
            pause = true;
        }
        void resumeThread(){
            pause = false;
            synchronized (lock) {
                lock.notifyAll();
            }
        }
        /**
         * Blocks on the lock until resumeThread calls notifyAll. run then loops and checks the
         * pause flag again.
         */
        void onPause()  {
            synchronized (lock) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void run() {
            super.run();
            try {
                while (true) {
                    if(pause){
                        onPause();
                        continue;
                    }
                    try {
                        if (isPushed){
                            Intent loginIntent = new Intent("LoginIntent");
                            loginIntent.putExtra("login",true);
                            loginIntent.setPackage(mActivity.getPackageName());
                            mActivity.sendBroadcast(loginIntent);
                            break;
                        }else{
                            if (currentTryCount > networkTryCount){
                                errorIntent = new Intent("error");
                                errorIntent.setPackage(mActivity.getPackageName());
                                mActivity.sendBroadcast(errorIntent);
                                break;
                            }else {
                                Thread.sleep(3000);
                                // Shares currentTryCount with the network retries in
                                // sendDeviceInfo, so both paths count toward the same limit.
                                currentTryCount ++;
                            }
                        }
                    } catch (InterruptedException e) {
                        // An interrupt, as sent by mBroadcastReceiver after login, ends the loop.
                        break;
                    }
                }
            }catch (NullPointerException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Each filter is created when its receiver is registered and serves as the registration flag
     * in onDestroy.
     */
    private IntentFilter myIntentFilter;
    private IntentFilter myNetWorkIntentFilter;
    /**
     * The retry count and its limit, read by sendDeviceInfo's error path and by WaitForInit.
     */
    int currentTryCount = 1;
    int networkTryCount = 3;
}
