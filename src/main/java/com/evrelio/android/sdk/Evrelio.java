/*
 * Holds the SDK's project, channel, role and version settings, reads the packaged config file,
 * reports the app launch to the server, checks for updates and menu or notice changes, and drives
 * login, logout and area reporting. Results reach the host as broadcasts whose action is the
 * package name plus a fixed suffix. registerReceiver maps each action to an AppFameProcessReceiver
 * that wraps an OnProcessListener, and keeps them in a static map. initEvrelio must run first: it
 * clears old receivers, registers the message relay, loads META-INF/AppConfig and starts the
 * launch report. On success the chain runs through the image download, checkUpdateVersion and
 * checkMenuUpdate, while login waits until isPush shows that a launch report got a response.
 */
package com.evrelio.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.tandy.android.fw2.helper.ResponseListener;
import com.tandy.android.fw2.utils.AppHelper;
import com.tandy.android.fw2.utils.Helper;
import com.tandy.android.fw2.utils.JsonHelper;
import com.tandy.android.fw2.utils.NetworkHelper;
import com.tandy.android.fw2.utils.PreferencesHelper;
import com.welmerix.sdk.WELMERIXConstants;
import com.evrelio.android.sdk.data.DataRequestCreator;
import com.evrelio.android.sdk.data.EvrelioGameArea;
import com.evrelio.android.sdk.data.EvrelioLogout;
import com.evrelio.android.sdk.data.EvrelioPushStartDevice;
import com.evrelio.android.sdk.data.EvrelioVersionUpdate;
import com.evrelio.android.sdk.dialog.EvrelioDialog;
import com.evrelio.android.sdk.entity.BaseEntity;
import com.evrelio.android.sdk.entity.GameOrderInfo;
import com.evrelio.android.sdk.entity.MenuEntity;
import com.evrelio.android.sdk.entity.PushStartDeviceEntity;
import com.evrelio.android.sdk.entity.SdcardUserEntity;
import com.evrelio.android.sdk.entity.UserInfoEntity;
import com.evrelio.android.sdk.entity.UserRegisterEntity;
import com.evrelio.android.sdk.entity.VersionEntity;
import com.evrelio.android.sdk.entity.VersionUpdateEntity;
import com.evrelio.android.sdk.floatmenu.FloatMenuManager;
import com.evrelio.android.sdk.helper.ActivityHelper;
import com.evrelio.android.sdk.helper.SdcardUserHelper;
import com.evrelio.android.sdk.helper.SwitchHelper;
import com.evrelio.android.sdk.helper.EvrelioHelper;
import com.evrelio.android.sdk.helper.UserInfoHelper;
import com.evrelio.android.sdk.listener.ImageCallBack;
import com.evrelio.android.sdk.listener.OnProcessListener;
import com.evrelio.android.sdk.receiver.AppFameProcessReceiver;
import com.evrelio.android.sdk.utils.DownImageUtils;
import com.evrelio.android.sdk.utils.FileUtils;
import com.evrelio.android.sdk.utils.LogUtils;
import com.evrelio.android.sdk.utils.ResUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * SDK对外接口类(单例模式)
 *
 */
public class Evrelio {
    /**
     * Static map from broadcast action to its registered receiver. registerReceiver adds at most
     * one entry per action, so a later listener for the same action is ignored until
     * clearCallbackAndListener unregisters and empties the map.
     */
    private static HashMap<String, AppFameProcessReceiver> mListenerList = new HashMap<>();
    /**
     * Host callbacks that the message relay built in registerMessageReceiver forwards every
     * message-action broadcast to, in insertion order. setMessageCallBack refuses null and
     * duplicates.
     */
    private static ArrayList<OnProcessListener> mMessageCallbackList = new ArrayList<>();
    /**
     * Created by getInstance on first use and set back to null by finish(). The next getInstance
     * call then builds a fresh object with default field values: isInit false and the retry count
     * back at 1.
     */
    private static Evrelio sInstance;

    private String mPID = "";                        //项目ID
    private String mCHID = "0";                      //渠道ID
    private String mGameVerNo = "1";                 //本地游戏版本编号
    private long mGameVer = 0;                       //本地游戏版本号

    /**
     * Role code and name stay "0" until the host sets them.
     */
    private String mRoleCode = "0";
    private String mRoleName = "0";
    private String mAreaName = "";                   //地区名称
    private String mAreaCode = "";                   //地区编号
    private String mPromoteID = "0";                 //推广ID

    /**
     * Filled from the MgKey entry of META-INF/AppConfig. The exact text "-1" there becomes an
     * empty string.
     */
    private String mMgKey = "";
    private String mAppKey = "";                     //应用key
    /**
     * Filled from AppConfig's SignID; -1 maps back to "0".
     */
    private String mSignId = "0";
    private String mAppVer = "0";                    //本地版本号
    private String mAppVerNo = "1.0";                //本地版本编号
    /**
     * Set once any launch report gets a server response, whatever its result code. login() reaches
     * the login screens only while this is true.
     */
    private boolean isPush;
    /**
     * Guards initEvrelio so that a second call does nothing. login() also returns early while this
     * is false.
     */
    private boolean isInit;
    private String mWechatAppId;
    /**
     * Holds the listener from the latest sendLanuchInfo call that passed a non-null one. The retry
     * handler and launch reports started by login() reuse it.
     */
    private OnProcessListener mInitListener;
    /**
     * login() stores this even before launch has succeeded, so the launch success callback can
     * replay login with the same listener.
     */
    private OnProcessListener mLoginListener;
    /**
     * Relay built by registerMessageReceiver; it fans each message out to mMessageCallbackList.
     */
    private OnProcessListener mMessageListener;
    private Activity mActivity;
    private String mPackageName;
    private int mScreenOrientation;
    private Toast mToast;

    public String getAppVer() {
        return mAppVer;
    }

    public void setAppVer(String appVer) {
        this.mAppVer = appVer;
    }

    public String getAppVerNo() {
        return mAppVerNo;
    }

    public void setAppVerNo(String appVerNo) {
        this.mAppVerNo = appVerNo;
    }

    /**
     * Returns the same object on every call until finish() clears sInstance.
     */
    public static Evrelio getInstance() {
        if (sInstance == null) {
            sInstance = new Evrelio();
        }
        return sInstance;
    }

    public String getSignId() {
        return mSignId;
    }

    public String getWechatAppId() {
        return mWechatAppId;
    }

    public void setWechatAppId(String wechatAppId) {
        mWechatAppId = wechatAppId;
    }

    public void setSignId(String signId) {
        this.mSignId = signId;
    }

    public void setPID(String pid) {
        mPID = pid;
    }

    /**
     * Resolves the project id lazily. A non-empty value set earlier wins; otherwise the UMGAME_PID
     * manifest meta-data is read, and the result is cached in mPID so later calls skip the lookup.
     */
    public String getPID() {
        if (Helper.isEmpty(mPID)) {
            mPID = String.valueOf(AppHelper.getMetaData(EvrelioApplication.getInstance(), "UMGAME_PID"));
            // String.valueOf turns a null meta-data result into the text "null", so that literal
            // is what signals a missing entry. The fallback is the "PID" preference, which
            // defaults to an empty string.
            if (mPID.equals("null")) {
                mPID = PreferencesHelper.getInstance().getString("PID", "");
            }
        }
        return mPID;
    }

    public String getCHID() {
        return mCHID;
    }

    public void setCHID(String chid) {
        mCHID = chid;
    }

    public String getRoleCode() {
        return mRoleCode;
    }

    public void setRoleCode(String roleCode) {
        this.mRoleCode = roleCode;
    }

    public String getRoleName() {
        return mRoleName;
    }

    public void setRoleName(String roleName) {
        this.mRoleName = roleName;
    }

    public String getAreaName() {
        return mAreaName;
    }

    public void setAreaName(String areaName) {
        mAreaName = areaName;
    }

    public String getAreaCode() {
        return mAreaCode;
    }

    public void setAreaCode(String areaCode) {
        this.mAreaCode = areaCode;
    }

    public String getPromoteID() {
        return mPromoteID;
    }

    public void setPromoteID(String promoteID) {
        this.mPromoteID = promoteID;
    }

    public String getMgKey() {
        return mMgKey;
    }

    public void setMgKey(String mgKey) {
        this.mMgKey = mgKey;
    }

    /**
     * Same lazy pattern as getPID: a set value, then the UMGAME_APP_KEY meta-data, then the
     * "APPKEY" preference when the meta-data reads as the text "null".
     */
    public String getAppKey() {
        if (Helper.isEmpty(mAppKey)) {
            mAppKey = String.valueOf(AppHelper.getMetaData(EvrelioApplication.getInstance(), "UMGAME_APP_KEY"));
            if (mAppKey.equals("null")) {
                mAppKey = PreferencesHelper.getInstance().getString("APPKEY", "");
            }
        }
        return mAppKey;
    }

    public void setAppKey(String appKey) {
        mAppKey = appKey;
    }

    public String getmGameVerNo() {
        return mGameVerNo;
    }

    public void setmGameVerNo(String gameVerNo) {
        this.mGameVerNo = gameVerNo;
    }

    public long getmGameVer() {
        return mGameVer;
    }

    public void setmGameVer(long gameVer) {
        this.mGameVer = gameVer;
    }

    /**
     * Uses the application object's package name. Every broadcast action in this class is this
     * name plus a fixed suffix, so sender and receiver agree only if both build it this way.
     */
    public String getPackageName() {
        return EvrelioApplication.getInstance().getPackageName();
    }

    /**
     * Reads the stored login user id, which saveLoginInfo writes and clearLoginInfo resets to 0.
     */
    public long getUserId() {
        return PreferencesHelper.getInstance().getLong("USER_ID");
    }

    /**
     * Returns the token written by saveLoginInfo; clearLoginInfo sets it to an empty string.
     */
    public String getUserToken() {
        return PreferencesHelper.getInstance().getString("USER_TOKEN");
    }

    public UserInfoEntity getUserInfo() {
        return UserInfoHelper.getInstance().getUserInfo();
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Chunk size in bytes for inputStreamTOString.
     */
    static final int BUFFER_SIZE = 4096;

    /**
     * Reads the stream to its end in 4096-byte chunks and decodes all bytes as ISO-8859-1, which
     * maps each byte to exactly one char. The stream is not closed here; initAppConfig's try block
     * closes it.
     */
    private String inputStreamTOString(InputStream in) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] data = new byte[BUFFER_SIZE];
        int count = -1;
        // read returns -1 only at end of stream. Each pass writes just the count bytes actually
        // read, so a short final read adds no leftover bytes from the buffer.
        while ((count = in.read(data, 0, BUFFER_SIZE)) != -1)
            outStream.write(data, 0, count);
        data = null;
        return new String(outStream.toByteArray(), "ISO-8859-1");
    }

    //读取META-INF/AppConfig中的配置
    private void initAppConfig() {

        // Looks the file up through the class loader, so it comes from META-INF inside the
        // packaged code. A missing file gives null, and every field keeps its default.
        InputStream inputStream = getClass().getClassLoader().getResourceAsStream(
                "META-INF/AppConfig");
        if (Helper.isNotNull(inputStream)) {
            String content;
            // The stream closes when this block ends, whether parsing succeeds or throws.
            try (inputStream) {
                content = inputStreamTOString(inputStream);
                JSONObject jsonObject = new JSONObject(content);
                // optLong gives 0 for a missing or non-numeric key and optString gives an empty
                // string for a missing key, so absent entries become "0" or "" instead of
                // throwing.
                long chid = jsonObject.optLong("CHID");
                long signId = jsonObject.optLong("SignID");
                long promoteId = jsonObject.optLong("PromoteID");
                long appVer = jsonObject.optLong("AppVer");
                String appVerNo = jsonObject.optString("AppVerNo");
                String mgKey = jsonObject.optString("MgKey");
                // Numbers are stored as text, so a CHID of 1024 becomes "1024". A value of -1 is
                // replaced below by the field's default: CHID -1 ends as "0", and an AppVerNo of
                // "-1" ends as "1.0".
                setCHID(String.valueOf(chid));
                setSignId(String.valueOf(signId));
                setPromoteID(String.valueOf(promoteId));
                setMgKey(mgKey);
                setAppVer(String.valueOf(appVer));
                setAppVerNo(appVerNo);
                if ("-1".equals(getCHID())) {
                    setCHID("0");
                }
                if ("-1".equals(getSignId())) {
                    setSignId("0");
                }
                if ("-1".equals(getPromoteID())) {
                    setPromoteID("0");
                }
                if ("-1".equals(getAppVer())) {
                    setAppVer("0");
                }
                // AppVerNo and MgKey are strings, so only the exact text "-1" is replaced. A
                // missing AppVerNo stays empty rather than becoming "1.0".
                if ("-1".equals(getAppVerNo())) {
                    setAppVerNo("1.0");
                }
                if ("-1".equals(getMgKey())) {
                    setMgKey("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only stores the value for other SDK code to read; nothing in this class applies it.
     */
    public void setScreenOrientation(int type) {
        mScreenOrientation = type;

    }

    public int getScreenOrientation() {
        return mScreenOrientation;
    }

    /**
     * Runs once: later calls do nothing, even with another activity or listener, until finish()
     * discards the instance. Old receivers are removed before the message relay is registered, and
     * the config is loaded before the launch report is sent.
     */
    public void initEvrelio(Activity activity, OnProcessListener listener) {
        if (!isInit) {
            isInit = true;
            setActivity(activity);
            clearCallbackAndListener();
            registerMessageReceiver();
            initAppConfig();
            sendLanuchInfo(activity, listener);
        }

    }

    /**
     * Asks the server for version, menu and notice data. On result code "0" it stores the notice
     * and user-centre URLs. With no version block it runs checkMenuUpdate, which may complete
     * init; forceupdate 0 shows the recommend dialog and checks menus; forceupdate 1 shows only
     * the update dialog. Another result code, a request error or no connection is broadcast on the
     * init action.
     */
    private void checkUpdateVersion(final Context ctx, final OnProcessListener listener) {
        if (EvrelioHelper.isNetworkAvailable(EvrelioApplication.getInstance())) {
            new DataRequestCreator().setRequestQT(new EvrelioVersionUpdate())
                    .setResponseListener(new ResponseListener() {
                        @Override
                        public boolean onResponseSuccess(int gact, String response, Object... extras) {
                            // The Gson TypeToken keeps the generic type, so getData returns a
                            // VersionUpdateEntity.
                            BaseEntity<VersionUpdateEntity> baseEntity = JsonHelper.fromJson(
                                    response, new TypeToken<BaseEntity<VersionUpdateEntity>>() {
                                    }.getType());
                            String resultCode = baseEntity.getResultCode();
                            String resultMessage = baseEntity.getResultMessage();
                            LogUtils.logWithMsg("注册初始化", resultMessage);
                            if ("0".equals(resultCode)) {
                                VersionUpdateEntity versionUpdateEntity = baseEntity.getData();
                                if (Helper.isNotNull(versionUpdateEntity)) {
                                    String noticeUrl = versionUpdateEntity.getNoticeUrl();
                                    String userCenterUrl = versionUpdateEntity.getUserCenterUrl();
                                    long verUdate = versionUpdateEntity.getVerUdate();
                                    PreferencesHelper.getInstance().putString(
                                            "NOTICE_URL", noticeUrl);
                                    PreferencesHelper.getInstance().putString(
                                            "USER_CENTER_URL", userCenterUrl);
                                    VersionEntity versionEntity = versionUpdateEntity
                                            .getVersion();
                                    if (Helper.isNotNull(versionEntity)) {
                                        int forceUpdate = versionEntity.getForceupdate();
                                        String title = versionEntity.getTitle();
                                        String content = versionEntity.getContent();
                                        String downloadUrl = versionEntity.getUrl();
                                        // checkMenuUpdate gets false here, so it never sends
                                        // INIT_COMPLETE itself and leaves that to the dialog's
                                        // buttons. A changed notice stamp still opens the notice
                                        // screen.
                                        if (forceUpdate == 0) {
                                            recommendUpdateVersionHandler(title, content,
                                                    downloadUrl, ctx, verUdate);
                                            checkMenuUpdate(ctx, versionUpdateEntity, false);
                                        } else if (forceUpdate == 1) {
                                            forceUpdateVersionHandler(title, content, downloadUrl,
                                                    ctx);
                                        }
                                    } else {
                                        // With no version block, checkMenuUpdate is allowed to
                                        // send INIT_COMPLETE.
                                        checkMenuUpdate(ctx, versionUpdateEntity, true);
                                    }
                                }
                            } else {
                                LogUtils.logWithMsg("注册初始化", resultMessage);
                                sendInitErrorMessge(ctx, resultMessage);
                            }
                            return false;
                        }

                        @Override
                        public boolean onResponseError(int gact, String response, VolleyError error,
                                                       Object... extras) {
                            // A failed request is reported as ERROR; only the no-connection branch
                            // below uses NETWORK_ERROR.
                            sendInitErrorMessge(
                                    EvrelioApplication.getInstance(),
                                    ctx.getString(R.string.evrelio_toast_network_request_error));
                            return false;
                        }

                    }).commit();
        } else {
            sendInitNetworkErrorMessge(
                    EvrelioApplication.getInstance(),
                    ctx.getString(R.string.evrelio_toast_network_cannot_connect));
        }
    }

    /**
     * Compares the server's menu and notice stamps with the stored ones. A changed menu stamp
     * re-sorts and saves the menus. A changed notice stamp is stored and opens the notice screen
     * in place of completing init; INIT_COMPLETE goes out only when the notice is unchanged and
     * isSendMessage is true. Example: stored NOTICE_UPDATE is 0 and the server sends 5, so 5 is
     * saved and the notice shows. On the next launch both are 5 and init completes directly.
     */
    private void checkMenuUpdate(Context ctx, VersionUpdateEntity versionUpdateEntity,
                                 boolean isSendMessage) {
        long oldMenuUdate = PreferencesHelper.getInstance().getLong("MEMU_UPDATE", 0);
        long newMenuUdate = versionUpdateEntity.getMenuUdate();
        if (oldMenuUdate != newMenuUdate) {
            // saveMenuInfo sorts this list, so getMenus must be non-null whenever the stamps
            // differ.
            ArrayList<MenuEntity> menuList = versionUpdateEntity.getMenus();
            saveMenuInfo(menuList, versionUpdateEntity.getMenuUdate());
        }
        long oldNoticeUdate = PreferencesHelper.getInstance().getLong("NOTICE_UPDATE", 0);
        long newNoticeUdate = versionUpdateEntity.getNoticeUdate();
        if (newNoticeUdate != oldNoticeUdate) {
            PreferencesHelper.getInstance().putLong("NOTICE_UPDATE", newNoticeUdate);
            SwitchHelper.switchToNotice(ctx);
        } else if (isSendMessage) {
            sendInitCompleteMessge(ctx);
        }
    }

    /**
     * Message code the handler uses to resend the launch report.
     */
    private static final int RETRY_REQUEST = 0x01;
    /**
     * Milliseconds per retry step; also the wait before an update download starts.
     */
    long oneSecond = 1000;
    /**
     * Compared with currentRetryCount in the launch report's error callback.
     */
    int retryCount = 3;                                   //网络请求失败，重试次数
    /**
     * Starts at 1. Each failed launch report waits
     * currentRetryCount seconds before the next try, so the delays are 1 s, 2 s and 3 s. The
     * fourth failure finds 4 > retryCount and shows the retry dialog instead. The count carries
     * over between reports in this instance.
     */
    int currentRetryCount = 1;                //当前重试的次数
    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates Evrelio.
     * A RETRY_REQUEST message re-runs sendLanuchInfo with the stored activity and init listener.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case RETRY_REQUEST:
                    sendLanuchInfo(mActivity, mInitListener);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * devicesStatus is ING while a launch report is in flight and START otherwise. sendLanuchInfo
     * skips a new request until the current one answers or fails.
     */
    static final int DEVICES_REQUEST_START = 0x00;
    static final int DEVICES_REQUEST_ING = 0x01;
    int devicesStatus = DEVICES_REQUEST_START;
    public List<Activity> mList = new ArrayList<>();

    /**
     * Registers the init-action receiver, which does nothing if one exists, so only the first
     * listener given is bound to init broadcasts. Any response clears the in-flight flag, sets
     * isPush and replays a pending login. Code "0" saves SDK data, then downloads branding images
     * or goes to checkUpdateVersion. Other codes clear login data and show a dialog that resends.
     * Request errors retry with growing delays.
     */
    private void sendLanuchInfo(final Activity activity, final OnProcessListener listener) {
        String userPushActionStr = getPackageName().concat(
                "_EVRELIO_ACTION_INIT_POSTFIX");
        registerReceiver(userPushActionStr, listener);
        if (devicesStatus != DEVICES_REQUEST_ING) {
            devicesStatus = DEVICES_REQUEST_ING;
            // A null listener, as the dialog's resend passes, keeps the earlier init listener.
            if (listener != null) {
                mInitListener = listener;
            }
            if (NetworkHelper.isNetworkAvailable(EvrelioApplication.getInstance())) {
                new DataRequestCreator().setRequestQT(new EvrelioPushStartDevice())
                        .setResponseListener(new ResponseListener() {
                            @Override
                            public boolean onResponseSuccess(int gact, String response, Object... extras) {
                                // Cleared first so that a login replayed just below, or a later
                                // resend, can start a new report.
                                devicesStatus = DEVICES_REQUEST_START;
                                isPush = true;
                                // pushedSuccessLogin marks a login() made before launch succeeded.
                                // With isPush now true, the replay takes login's normal branch.
                                // The flag stays set until logout clears it, so every later launch
                                // success replays login again.
                                if (pushedSuccessLogin && mLoginListener != null) {
                                    login(mLoginListener);
                                }
                                BaseEntity<PushStartDeviceEntity> baseEntity = JsonHelper.fromJson(response, new TypeToken<BaseEntity<PushStartDeviceEntity>>() {
                                }.getType());
                                String resultCode = baseEntity.getResultCode();
                                String resultMessage = baseEntity.getResultMessage();
                                LogUtils.logWithJson("启动报道", resultMessage);
                                if ("0".equals(resultCode)) {
                                    PushStartDeviceEntity startDeviceEntity = baseEntity.getData();
                                    if (startDeviceEntity != null) {
                                        // RState goes into a static field for other SDK code to
                                        // read; getSDKStatus must be non-null here.
                                        EvrelioConstants.RState = startDeviceEntity.getSDKStatus().getRState();
                                        // When the info block passes Helper.isNotEmpty, its
                                        // customer contact value is saved to preferences.
                                        if (Helper.isNotEmpty(startDeviceEntity.getInfo()))
                                            PreferencesHelper.getInstance().putString("CUSTOMER_QQ", startDeviceEntity.getInfo().getCustomerQQ());
                                    }
                                    if (startDeviceEntity != null && startDeviceEntity.getSDKInfo() != null) {
                                        // All three image URLs must be non-empty. Then the images
                                        // download, the company data is saved and changeIcon is
                                        // set, and checkUpdateVersion runs from the download
                                        // callback instead of here.
                                        if (Helper.isNotEmpty(startDeviceEntity.getSDKInfo().getSDKIcon()) && Helper.isNotEmpty(startDeviceEntity.getSDKInfo().getSDKLogo()) && Helper.isNotEmpty(startDeviceEntity.getSDKInfo().getSDKMenuIcon())) {
                                            downSdkImage(startDeviceEntity, activity, listener);
                                            saveSdkInfo(startDeviceEntity);
                                            EvrelioConstants.changeIcon = true;
                                        } else {
                                            checkUpdateVersion(activity, listener);
                                        }
                                    } else {
                                        checkUpdateVersion(activity, listener);
                                    }
                                } else {
                                    // For a non-zero result code, stored login data is wiped and
                                    // the server message is shown. The button resends with a null
                                    // listener, so mInitListener is kept.
                                    clearLoginInfo();
                                    new EvrelioDialog(activity).builder().setTitle("提示").setMsg(resultMessage).setRightButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            sendLanuchInfo(mActivity, null);
                                        }
                                    }).show();
                                }
                                return false;
                            }

                            @Override
                            public boolean onResponseError(int gact, String response, VolleyError error, Object... extras) {
                                // Clearing the flag first lets the delayed retry pass the
                                // in-flight check.
                                devicesStatus = DEVICES_REQUEST_START;
                                // Once retries run out, mInitListener (which must be non-null)
                                // gets NETWORK_ERROR directly, not by broadcast, and a dialog
                                // offers a manual resend. currentRetryCount is never reset, so
                                // each later failure also lands here with no automatic retry.
                                if (currentRetryCount > retryCount) {
                                    mInitListener.finishProcess(WELMERIXConstants.RECEIVER_CODE.NETWORK_ERROR, null);
                                    EvrelioDialog evrelioDialog = new EvrelioDialog(mActivity).builder();
                                    evrelioDialog.setMsg(ResUtils.getString("evrelio_network_error"));
                                    evrelioDialog.setRightButton(ResUtils.getString("evrelio_retry_button"), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (mActivity != null && mInitListener != null) {
                                                sendLanuchInfo(mActivity, mInitListener);
                                            }
                                        }
                                    }).show();
                                } else {
                                    // The delay uses the count before the increment, so the wait
                                    // in seconds equals the number of the retry about to run.
                                    Message message = new Message();
                                    message.what = RETRY_REQUEST;
                                    mHandler.sendMessageDelayed(message, currentRetryCount * oneSecond);
                                    currentRetryCount++;
                                }
                                return false;
                            }
                        }).commit();

            } else {
                // 无网络时不发请求，恢复状态以便之后可以重新上报
                devicesStatus = DEVICES_REQUEST_START;
            }
        }
    }

    /**
     * Starts three downloads under the folder name "LogoIcon", then sets the callback; the
     * downloader uses mActivity, not the activity argument. Only the SDKMenuIcon result, success
     * or failure, moves on to checkUpdateVersion, so the update check runs once however the other
     * two downloads end.
     */
    private void downSdkImage(final PushStartDeviceEntity startDeviceEntity, final Activity activity, final OnProcessListener listener) {
        DownImageUtils downImageUtils = new DownImageUtils(mActivity);
        downImageUtils.onDownLoad(startDeviceEntity.getSDKInfo().getSDKLogo(), "SDKLogo", "LogoIcon");
        downImageUtils.onDownLoad(startDeviceEntity.getSDKInfo().getSDKIcon(), "SDKIcon", "LogoIcon");
        downImageUtils.onDownLoad(startDeviceEntity.getSDKInfo().getSDKMenuIcon(), "SDKMenuIcon", "LogoIcon");
        downImageUtils.setImageCallBack(new ImageCallBack() {
            @Override
            public void onSuccess(String path, String fileName) {
                // Each downloaded image's local path is stored under its file name, e.g. "SDKIcon".
                PreferencesHelper.getInstance().putString(fileName, path);
                if (fileName.equals("SDKMenuIcon")) {
                    checkUpdateVersion(activity, listener);
                }
            }

            @Override
            public void onFailed(String fileName) {
                if (fileName.equals("SDKMenuIcon")) {
                    checkUpdateVersion(activity, listener);
                }
            }
        });
    }

    /**
     * Saves the company name, short name and homepage from the SDK info block. It is called only
     * when all three image URLs are present.
     */
    private void saveSdkInfo(PushStartDeviceEntity startDeviceEntity) {
        PreferencesHelper.getInstance().putString("COMPANY_NAME", startDeviceEntity.getSDKInfo().getCompanyName());
        PreferencesHelper.getInstance().putString("COMPANY_SHORT_NAME", startDeviceEntity.getSDKInfo().getCompanyShortName());
        PreferencesHelper.getInstance().putString("COMPANY_HOME_PAGE", startDeviceEntity.getSDKInfo().getCompanyHomepage());
    }


    /**
     * Needs initEvrelio first. Before any launch response, it starts a report only if none is in
     * flight and sets pushedSuccessLogin so launch success calls login again. After that it binds
     * the listener to the login action, where the first listener for the action wins. The
     * auto-login screen opens only for a stored user with auto-login on, a non-empty auto code and
     * a working network.
     */
    public void login(OnProcessListener listener) {
        if (!isInit) {
            LogUtils.logWithMsg("登录", "要先初始才能做登录操作!");
            return;
        }
        mLoginListener = listener;
        if(!isPush){
            if(devicesStatus == DEVICES_REQUEST_START){
                sendLanuchInfo(mActivity, mInitListener);
            }
            pushedSuccessLogin = true;
        } else {
            String userLoginActionStr = getPackageName().concat(
                    "_EVRELIO_ACTION_LOGIN");
            registerReceiver(userLoginActionStr, listener);
            long userId = PreferencesHelper.getInstance().getLong("USER_ID");
            String autoCode = PreferencesHelper.getInstance().getString(
                    "AUTO_CODE");
            boolean autoLogin = false;
            ArrayList<SdcardUserEntity> entityList = SdcardUserHelper.getInstance()
                    .getUserListOrderForUpdateTime();
            if (Helper.isNotEmpty(entityList)) {
                // The list is ordered by update time. Any entry with the stored user id and
                // auto-login enabled turns auto-login on.
                for (SdcardUserEntity entity : entityList) {
                    if (userId == entity.getUserId() && entity.isAutoLogin()) {
                        autoLogin = true;
                        break;
                    }
                }
            }
            // With no network, NETWORK_ERROR is broadcast on the login action and the normal login
            // screen still opens.
            if (!NetworkHelper.isNetworkAvailable(EvrelioApplication.getInstance())) {
                autoLogin = false;
                sendNetworkErrorMessge(EvrelioApplication.getInstance(),
                        getPackageName().concat("_EVRELIO_ACTION_LOGIN"));
            }
            // userId must also pass Helper.isNotEmpty before the auto-login screen is chosen.
            if (autoLogin && Helper.isNotEmpty(userId) && Helper.isNotEmpty(autoCode)) {
                SwitchHelper.switchToLoginAuto(EvrelioApplication.getInstance());
            } else {
                SwitchHelper.switchToLogin(EvrelioApplication.getInstance());
            }
        }
    }

    /**
     * Saves the id, auto-login code and token from a register or login result; null input writes
     * nothing.
     */
    public void saveLoginInfo(UserRegisterEntity userRegisterEntity) {
        if(!Helper.isNull(userRegisterEntity)){
            long userId = userRegisterEntity.getUserID();
            String autoCode = userRegisterEntity.getAutoCode();
            String userToken = userRegisterEntity.getUserToken();
            PreferencesHelper.getInstance().putLong("USER_ID",
                    userId);
            PreferencesHelper.getInstance().putString(
                    "AUTO_CODE", autoCode);
            PreferencesHelper.getInstance().putString(
                    "USER_TOKEN", userToken);
        }
    }

    /**
     * Resets the three login preferences to 0 and empty strings. The cached user in UserInfoHelper
     * is cleared separately by the callers that need that.
     */
    public void clearLoginInfo(){
        PreferencesHelper.getInstance().putLong("USER_ID", 0L);
        PreferencesHelper.getInstance().putString(
                "AUTO_CODE", "");
        PreferencesHelper.getInstance().putString(
                "USER_TOKEN", "");
    }

    /**
     * Set by login() while isPush is false and cleared only by logout().
     */
    boolean pushedSuccessLogin;

    /**
     * Sorts the list in place by ascending sort index, serialises it and stores it together with
     * its stamp, so the stamp changes only along with the content.
     */
    private void saveMenuInfo(ArrayList<MenuEntity> menuList, long lastupdate) {
        Collections.sort(menuList, new SortBySeq());
        String content = EvrelioHelper.listToString(menuList);
        PreferencesHelper.getInstance().putString("MAIN_MENU_INFO", content);
        PreferencesHelper.getInstance().putLong("MEMU_UPDATE", lastupdate);
    }

    /**
     * Orders menus by ascending getSortIndex; equal indices compare as 0, and Collections.sort is
     * stable, so they keep the server's order. Explicit comparisons avoid the int overflow a
     * subtraction could give.
     */
    class SortBySeq implements Comparator<MenuEntity> {
        @Override
        public int compare(MenuEntity lhs, MenuEntity rhs) {
            int lSeq = lhs.getSortIndex();
            int rSeq = rhs.getSortIndex();

            return lSeq > rSeq ? 1 : (lSeq < rSeq ? -1 : 0);
        }
    }

    /**
     * Dialog with a single action that starts the download and broadcasts
     * UPDATEVERSION_FORCE_DOWNING. INIT_COMPLETE is never sent on this path.
     */
    private void forceUpdateVersionHandler(String title, String content,
                                           final String updateUrl, final Context ctx) {
        ActivityHelper.showAlertDialog(
                ctx,
                0,
                title,
                content,
                false,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        executeUpdateVersion(updateUrl, ctx, WELMERIXConstants.RECEIVER_CODE.UPDATEVERSION_FORCE_DOWNING);
                    }
                });
    }

    /**
     * Both buttons store the server's version stamp under VER_UPDATE. OK starts the download
     * through executeUpdateVersion with INIT_COMPLETE as its code, and Cancel sends INIT_COMPLETE
     * directly. Without an SD card, OK sends the unmounted code instead.
     */
    private void recommendUpdateVersionHandler(String title, String content,
                                               final String updateUrl, final Context ctx, final long verUdate) {
        ActivityHelper.showAlertDialog(ctx, 0, title, content, false, android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        PreferencesHelper.getInstance().putLong(
                                "VER_UPDATE", verUdate);
                        executeUpdateVersion(updateUrl, ctx,
                                WELMERIXConstants.RECEIVER_CODE.INIT_COMPLETE);
                    }
                }, android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        PreferencesHelper.getInstance().putLong(
                                "VER_UPDATE", verUdate);
                        sendInitCompleteMessge(ctx);
                    }
                });
    }

    /**
     * Without external storage, only UPDATEVERSION_UNMOUNTED_SDCARD is broadcast on the init
     * action. Otherwise a background thread waits one second and hands the URL to the
     * browser-based download, while the given code is broadcast right away on the calling thread,
     * about a second before the download call.
     */
    private void executeUpdateVersion(final String updateUrl, final Context ctx, final int code) {
        if (!FileUtils.hasSDCard()) {
            String userInitActionStr = getPackageName()
                    .concat("_EVRELIO_ACTION_INIT_POSTFIX");
            EvrelioHelper.sendBroadcast(userInitActionStr,
                    WELMERIXConstants.RECEIVER_CODE.UPDATEVERSION_UNMOUNTED_SDCARD, ctx);
        } else {
            new Thread() {
                public void run() {
                    super.run();
                    try {
                        Thread.sleep(oneSecond);
                    } catch (InterruptedException e) {
                        // An interrupt only cuts the wait short; the download still runs.
                        e.printStackTrace();
                    }
                    EvrelioHelper.downApkWithBrowse(updateUrl, ctx);
                }
            }.start();
            String userInitActionStr = getPackageName()
                    .concat(
                            "_EVRELIO_ACTION_INIT_POSTFIX");
            EvrelioHelper.sendBroadcast(userInitActionStr, code,
                    ctx);
        }
    }

    /**
     * Sends ERROR on the init action, with the text in the bundle under KEY_ERROR_MESSAGE.
     */
    private void sendInitErrorMessge(Context ctx, String msg) {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_ERROR_MESSAGE", msg);
        String userInitActionStr = getPackageName().concat(
                "_EVRELIO_ACTION_INIT_POSTFIX");
        EvrelioHelper.sendBroadcast(userInitActionStr,
                WELMERIXConstants.RECEIVER_CODE.ERROR, ctx, bundle);
    }

    /**
     * Same as sendInitErrorMessge, but with the code NETWORK_ERROR.
     */
    private void sendInitNetworkErrorMessge(Context ctx, String msg) {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_ERROR_MESSAGE", msg);
        String userInitActionStr = getPackageName().concat(
                "_EVRELIO_ACTION_INIT_POSTFIX");
        EvrelioHelper.sendBroadcast(userInitActionStr,
                WELMERIXConstants.RECEIVER_CODE.NETWORK_ERROR, ctx, bundle);
    }

    /**
     * Lets other SDK code send ERROR, without a message bundle, on whatever action string it
     * passes.
     */
    public void sendErrorMessage(Context ctx, String userLoginActionStr) {
        EvrelioHelper.sendBroadcast(userLoginActionStr,
                WELMERIXConstants.RECEIVER_CODE.ERROR, ctx);
    }

    private void sendNetworkErrorMessge(Context ctx, String userLoginActionStr) {
        EvrelioHelper.sendBroadcast(userLoginActionStr,
                WELMERIXConstants.RECEIVER_CODE.NETWORK_ERROR, ctx);
    }

    /**
     * Sends LOGIN_SUCCESS on the login action, which reaches the listener that login() bound.
     */
    public void sendLoginSuccess() {
        String userLoginActionStr = getPackageName().concat(
                "_EVRELIO_ACTION_LOGIN");
        EvrelioHelper.sendBroadcast(userLoginActionStr,
                WELMERIXConstants.RECEIVER_CODE.LOGIN_SUCCESS, EvrelioApplication.getInstance());
    }

    private void sendInitCompleteMessge(Context ctx) {
        String  initActionStr = getPackageName()
                .concat("_EVRELIO_ACTION_INIT_POSTFIX");
        EvrelioHelper.sendBroadcast(initActionStr,
                WELMERIXConstants.RECEIVER_CODE.INIT_COMPLETE, ctx);
    }

    /**
     * Empties the static callback list, then unregisters every mapped receiver from the
     * application context, where registerReceiver registered them. Clearing the map afterwards
     * lets a later registerReceiver bind a new listener to the same action.
     */
    private void clearCallbackAndListener() {
        if (Helper.isNotEmpty(mMessageCallbackList)) {
            mMessageCallbackList.clear();
        }
        if (Helper.isNotEmpty(mListenerList)) {
            Iterator<Map.Entry<String, AppFameProcessReceiver>> ite = mListenerList
                    .entrySet().iterator();
            while (ite.hasNext()) {
                Map.Entry<String, AppFameProcessReceiver> entry = ite.next();
                AppFameProcessReceiver item = entry.getValue();
                if (item != null) {
                    EvrelioApplication.getInstance()
                            .unregisterReceiver(item);
                }
            }
            mListenerList.clear();
        }
    }

    /**
     * Registers a single relay on the message action. Callbacks added later with
     * setMessageCallBack take part without re-registering, because the loop reads the list on each
     * message.
     */
    private void registerMessageReceiver() {
        mMessageListener = new OnProcessListener() {
            @Override
            public void finishProcess(int messageWhat, Bundle bundle) {
                if (Helper.isNotEmpty(mMessageCallbackList)) {
                    for (int i = 0; i < mMessageCallbackList.size(); i++) {
                        OnProcessListener itemProcess = mMessageCallbackList.get(i);
                        if (itemProcess != null) {
                            itemProcess.finishProcess(messageWhat, bundle);
                        }
                    }
                }
            }
        };
        String userMessageActionStr = getPackageName()
                .concat(WELMERIXConstants.ACTION.MESSAGE_POSTFIX);
        registerReceiver(userMessageActionStr, mMessageListener);
    }

    /**
     * Registers at most one receiver per action, so a repeat call, even with a different listener,
     * is ignored. From TIRAMISU on, the receiver is registered as not exported, so broadcasts from
     * other apps do not reach it; older levels use the two-argument form.
     */
    private void registerReceiver(String actionStr, OnProcessListener listener) {
        if (!mListenerList.containsKey(actionStr)) {
            AppFameProcessReceiver receiver = new AppFameProcessReceiver(
                    actionStr, listener);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(actionStr);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                EvrelioApplication.getInstance().registerReceiver(
                        receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                EvrelioApplication.getInstance().registerReceiver(
                        receiver, intentFilter);
            }
            mListenerList.put(actionStr, receiver);
        }
    }

    /**
     * Works only after a launch report has answered; before that it just clears
     * pushedSuccessLogin, and the listener is never bound. Server success, request error and no
     * network all end in doLogout.
     */
    public void logout(OnProcessListener listener) {
        pushedSuccessLogin = false;
        if (isPush){
            final String userLogoutActionStr = getPackageName()
                    .concat("_EVRELIO_ACTION_LOGOUT");
            registerReceiver(userLogoutActionStr, listener);
            if (NetworkHelper.isNetworkAvailable(EvrelioApplication.getInstance())) {
                new DataRequestCreator()
                        .setRequestQT(new EvrelioLogout())
                        .setResponseListener(new ResponseListener() {

                            @Override
                            public boolean onResponseSuccess(int gact, String response,
                                                             Object... extras) {
                                doLogout(userLogoutActionStr);
                                return false;
                            }

                            @Override
                            public boolean onResponseError(int gact, String response,
                                                           VolleyError error, Object... extras) {
                                doLogout(userLogoutActionStr);
                                return false;
                            }

                        }).commit();
            } else {
                doLogout(userLogoutActionStr);
            }
        }

    }

    /**
     * Unregisters all receivers, clears the message callbacks, and drops the singleton and the
     * activity. The next getInstance returns a fresh object that needs initEvrelio again.
     */
    public void finish() {
        clearCallbackAndListener();
        if (sInstance != null) {
            sInstance = null;
        }
        if (mActivity != null) {
            mActivity = null;
        }
    }

    /**
     * Sends the role level to the server. Result code "RoelError" shows a dialog whose button
     * finishes mActivity and exits the process. "ReLogin" clears login state, broadcasts
     * LOGOUT_SUCCESS, opens the login screen and toasts the server text. Any other code, and every
     * request error, goes to the caller's listener.
     */
    public void pushGameArea(String roleLevel, final ResponseListener listener) {
        new DataRequestCreator().setRequestQT(new EvrelioGameArea(roleLevel)).setResponseListener(new ResponseListener() {
            @Override
            public boolean onResponseSuccess(int gact, String response, Object... extras) {
                BaseEntity baseEntity = JsonHelper.fromJson(response, new TypeToken<BaseEntity>() {
                }.getType());
                String resultCode = baseEntity.getResultCode();
                String resultMessage = baseEntity.getResultMessage();
                if (resultCode.equals("RoelError")) {
                    new EvrelioDialog(mActivity).builder().setTitle("提示").setMsg(resultMessage).setRightButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mActivity.finish();
                            System.exit(0);
                        }
                    }).show();
                } else if ("ReLogin".equals(resultCode)) {
                    // Unlike doLogout, this leaves the float menu in place and broadcasts on the
                    // message action, so it reaches the callbacks from setMessageCallBack rather
                    // than a logout listener.
                    EvrelioConstants.ISLOGIN = false;
                    clearLoginInfo();
                    UserInfoHelper.getInstance().clearUserInfo();
                    String userMessageActionStr = EvrelioApplication.getInstance().getPackageName()
                            .concat(WELMERIXConstants.ACTION.MESSAGE_POSTFIX);
                    EvrelioHelper.sendBroadcast(userMessageActionStr,
                            WELMERIXConstants.RECEIVER_CODE.LOGOUT_SUCCESS, EvrelioApplication.getInstance());
                    SwitchHelper.switchToLogin(EvrelioApplication.getInstance());
                    showToast(resultMessage,Toast.LENGTH_SHORT);
                }else {
                    listener.onResponseSuccess(gact,response,extras);

                }
                return false;
            }

            @Override
            public boolean onResponseError(int gact, String response, VolleyError error, Object... extras) {
                listener.onResponseError(gact, response, error, extras);
                return false;
            }
        }).commit();

    }

    /**
     * Marks the user logged out, tears down the float menu, wipes stored and cached user data,
     * broadcasts LOGOUT_SUCCESS on the logout action, then opens the login screen.
     */
    private void doLogout(String userLogoutActionStr){
        EvrelioConstants.ISLOGIN = false;
        FloatMenuManager.getInstance().destroy();
        clearLoginInfo();
        UserInfoHelper.getInstance().clearUserInfo();
        EvrelioHelper.sendBroadcast(userLogoutActionStr,
                WELMERIXConstants.RECEIVER_CODE.LOGOUT_SUCCESS, EvrelioApplication.getInstance());
        SwitchHelper.switchToLogin(EvrelioApplication.getInstance());
    }

    /**
     * Recreates the list if it is null, then adds listener once; null and duplicates are skipped.
     */
    public void setMessageCallBack(OnProcessListener listener) {
        if (Helper.isNull(mMessageCallbackList)) {
            mMessageCallbackList = new ArrayList<>();
        }
        if (Helper.isNotNull(listener) && !mMessageCallbackList.contains(listener)) {
            mMessageCallbackList.add(listener);
        }
    }

    /**
     * List.remove(Object) matches by equals; a null or absent listener changes nothing.
     */
    public void removeMessageCallBack(OnProcessListener listener) {
        if (Helper.isNull(mMessageCallbackList)) {
            mMessageCallbackList = new ArrayList<>();
        }
        if (Helper.isNotNull(listener) && mMessageCallbackList.contains(listener)) {
            mMessageCallbackList.remove(listener);
        }
    }

    /**
     * Opens the pay screen for the order through the application context.
     */
    public void openPayCenter(GameOrderInfo gameOrderInfo) {
        SwitchHelper.switchToPayCenter(EvrelioApplication.getInstance(), gameOrderInfo);
    }

    public void openRecharge() {
        SwitchHelper.switchToRecharge(EvrelioApplication.getInstance());
    }

    /**
     * The float-menu calls pass to the FloatMenuManager singleton; destroyFloatingView is the same
     * teardown that doLogout uses.
     */
    public void startFloatView() {
        FloatMenuManager.getInstance().startFloatView(EvrelioApplication.getInstance());
    }

    public void showFloatingView() {
        FloatMenuManager.getInstance().showFloatingView();
    }

    public void hideFloatingView() {
        FloatMenuManager.getInstance().hideFloatingView();
    }

    public void destroyFloatingView() {
        FloatMenuManager.getInstance().destroy();
    }

    /**
     * Both log switches pass straight to LogUtils.
     */
    public void showLog(boolean isOpenLog) {
        LogUtils.showLog(isOpenLog);
    }

    public void saveLogToFile(String TAG, boolean isOpenLog) {
        LogUtils.saveLogToFile(TAG, isOpenLog);
    }

    /**
     * 显示toast
     *
     * @param msg 要显示的内容
     */
    public void showToast(final String msg, final int period){
        // Needs mActivity, set by initEvrelio or setActivity; after finish() it is null. Each call
        // builds a new centred custom-view toast and replaces mToast.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                mToast = new Toast(mActivity);
                // The layout and the view id are looked up by name through ResUtils, so the
                // evrelio_view_toast layout must contain a evrelio_txv_toast_message TextView.
                View view = LayoutInflater.from(mActivity).inflate(ResUtils.getLayoutId("evrelio_view_toast"), null);
                TextView tv = (TextView) view.findViewById(ResUtils.getIdentifier("evrelio_txv_toast_message"));
                tv.setText(msg);
                mToast.setView(view);
                mToast.setDuration(period);
                // Centred on screen with zero offsets.
                mToast.setGravity(Gravity.CENTER , 0 , 0);
                mToast.show();
            }
        });
    }

}
