/*
 * Chooses one root fragment from the intent's frame type and shows it in a window sized to a
 * fraction of the screen, with the Evrelio orientation. obtainParam must run before
 * createRootFragment, because the pay center and web cases read the order, title and url it
 * stores. The activity also relays payment results from pages it started, as local broadcasts. For
 * the notice frame it sends the init-complete broadcast exactly once when the window finishes,
 * whether or not a notice page was shown.
 */
package com.evrelio.android.sdk.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.tandy.android.fw2.utils.AppHelper;
import com.tandy.android.fw2.utils.Helper;
import com.tandy.android.fw2.utils.PreferencesHelper;
import com.evrelio.android.sdk.Evrelio;
import com.evrelio.android.sdk.EvrelioApplication;
import com.evrelio.android.sdk.entity.GameOrderInfo;
import com.evrelio.android.sdk.fragment.EvrelioLoginAutoFragment;
import com.evrelio.android.sdk.fragment.EvrelioLoginFragment;
import com.evrelio.android.sdk.fragment.EvrelioPayCenterFragment;
import com.evrelio.android.sdk.fragment.EvrelioRechargeFragment;
import com.evrelio.android.sdk.fragment.EvrelioWebFragment;
import com.evrelio.android.sdk.helper.EvrelioHelper;
import com.evrelio.android.sdk.utils.ResUtils;
import com.welmerix.sdk.WELMERIXConstants;
import com.welmerix.sdk.base.BaseFragmentActivity;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Hosts the Evrelio screens in a sized window. SwitchHelper starts it with "KEY_FRAME_TYPE":
 * 1 login, 2 auto-login, 3 notice (init completes when it closes), 4 pay center, 5 recharge,
 * 6 web page.
 */
public class EvrelioUserActivity extends BaseFragmentActivity {
    /**
     * These are intent extra keys. The frame type is always read; the other extras are read only
     * for the frame type that needs them.
     */
    public static final String KEY_FRAME_TYPE = "KEY_FRAME_TYPE";
    public static final String KEY_GAME_ORDER_INFO = "KEY_GAME_ORDER_INFO";
    public static final String KEY_WEB_TITLE = "KEY_WEB_TITLE";
    public static final String KEY_WEB_URL = "KEY_WEB_URL";

    public static final int FRAME_TYPE_LOGIN = 1;
    public static final int FRAME_TYPE_LOGIN_AUTO = 2;
    public static final int FRAME_TYPE_NOTICE = 3;
    public static final int FRAME_TYPE_PAY_CENTER = 4;
    public static final int FRAME_TYPE_RECHARGE = 5;
    public static final int FRAME_TYPE_WEB = 6;

    /** 页面类型 */
    private int mFrameType = 0;
    /** 标题 */
    private String mTitle;
    /** Url */
    private String mUrl;
    /** 游戏订单信息 */
    private GameOrderInfo mGameOrderInfo;
    /** 公告关闭后的初始化完成消息已发送 */
    private boolean mInitCompleteSent;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Evrelio orientation is already an ActivityInfo constant (the bridge maps it); any
        // other value leaves the orientation unchanged.
        int screenOrientation = Evrelio.getInstance().getScreenOrientation();
        switch (screenOrientation) {
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                setRequestedOrientation(screenOrientation);
                break;
            default:
                break;
        }
        setContentView(ResUtils.getLayoutId("evrelio_act_user"));
        // The window is a fraction of the screen, as in WELMERIXFrameActivity.
        if (isPortrait(screenOrientation)) {
            // A 1080x1920 portrait screen gives an 864x1536 window. A 1920x1080 landscape screen
            // gives 1440x885, since 1080 * 0.82 = 885.6 is cut to an int.
            showWindowSize(0.8d, 0.8d);
        } else {
            showWindowSize(0.75d, 0.82d);
        }
        // This must come before createRootFragment, which reads mFrameType, mTitle, mUrl and
        // mGameOrderInfo set here.
        obtainParam();
        // After recreation the fragments are restored, so the root is loaded only once.
        if (savedInstanceState == null) {
            SupportFragment rootFragment = createRootFragment();
            if (Helper.isNull(rootFragment)) {
                // Unknown frame type (or no notice page): nothing to show.
                finish();
                return;
            }
            // evrelio_frl_frame is the container view inside the evrelio_act_user layout set
            // above.
            loadRootFragment(ResUtils.getIdentifier("evrelio_frl_frame"), rootFragment);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Payment pages started from this window answer with "resultCode"; the recharge and pay
        // screens listen for these broadcasts.
        if (Helper.isNotNull(data) && Helper.isNotNull(data.getExtras())) {
            String respCode = data.getExtras().getString("resultCode");
            // The match ignores case, so "SUCCESS" or "success" sends the success broadcast and
            // "notpay" sends the cancel one. Any other code, or no code, sends nothing.
            if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("success")) {
                sendPayBroadcast(WELMERIXConstants.ACTION.PAYMENT_WECHAT_SUCCESS);
            } else if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("NOTPAY")) {
                sendPayBroadcast(WELMERIXConstants.ACTION.PAYMENT_WECHAT_CANCLE);
            }
        }
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultHorizontalAnimator();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPause sends the message as soon as a normal close begins. onDestroy covers the finish
        // in onCreate, which skips onPause. mInitCompleteSent keeps it to one send when both run.
        if (isFinishing()) {
            sendInitCompleteIfNotice();
        }
    }

    @Override
    protected void onDestroy() {
        if (isFinishing()) {
            sendInitCompleteIfNotice();
        }
        super.onDestroy();
    }

    private SupportFragment createRootFragment() {
        // Returns null for frame type 0 (no extra) or any unknown value, and onCreate turns that
        // into finish().
        switch (mFrameType) {
            case FRAME_TYPE_LOGIN:
                return EvrelioLoginFragment.newInstance();
            case FRAME_TYPE_LOGIN_AUTO:
                return EvrelioLoginAutoFragment.newInstance();
            case FRAME_TYPE_NOTICE:
                // No notice page: nothing to show; the window closes and init completes.
                String noticeUrl = PreferencesHelper.getInstance().getString("NOTICE_URL");
                return Helper.isEmpty(noticeUrl) ? null
                        : EvrelioWebFragment.newInstance(ResUtils.getString("evrelio_title_notice"), noticeUrl);
            case FRAME_TYPE_PAY_CENTER:
                return EvrelioPayCenterFragment.newInstance(mGameOrderInfo);
            case FRAME_TYPE_RECHARGE:
                return EvrelioRechargeFragment.newInstance();
            case FRAME_TYPE_WEB:
                return EvrelioWebFragment.newInstance(mTitle, mUrl);
            default:
                return null;
        }
    }

    /**
     * The notice is the last step of init: closing it sends the init-complete message (2) on
     * the init action, once.
     */
    private void sendInitCompleteIfNotice() {
        // Every other frame type returns here, so closing a login, pay or web window never
        // completes init.
        if (mFrameType != FRAME_TYPE_NOTICE || mInitCompleteSent) {
            return;
        }
        mInitCompleteSent = true;
        // The action is the package name plus "_EVRELIO_ACTION_INIT_POSTFIX", e.g.
        // "com.welmerix.example_EVRELIO_ACTION_INIT_POSTFIX", so each app gets its own action.
        String initActionStr = getPackageName().concat("_EVRELIO_ACTION_INIT_POSTFIX");
        // It is sent through the EvrelioApplication context, which outlives this finishing
        // activity.
        EvrelioHelper.sendBroadcast(initActionStr, WELMERIXConstants.RECEIVER_CODE.INIT_COMPLETE, EvrelioApplication.getInstance());
    }

    private void sendPayBroadcast(String actionSuffix) {
        // The action is the package name followed by the suffix constant, so the receivers must
        // register the same combined string.
        Intent intent = new Intent(getPackageName().concat(actionSuffix));
        // A local broadcast is delivered only to receivers registered in this process.
        LocalBroadcastManager.getInstance(EvrelioApplication.getInstance()).sendBroadcast(intent);
    }

    private static boolean isPortrait(int screenOrientation) {
        // Sensor portrait counts as portrait. Every other value, including ones onCreate does not
        // apply, gets the landscape ratios.
        return screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
    }

    private void showWindowSize(double widthRat, double heightRat) {
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // The int cast drops the fraction, so sizes are rounded down.
        p.width = (int) (AppHelper.getScreenWidth() * widthRat);
        p.height = (int) (AppHelper.getScreenHeight() * heightRat);
        getWindow().setAttributes(p);
    }

    private void obtainParam() {
        Intent tmpIntent = getIntent();
        if (Helper.isNotNull(tmpIntent)) {
            // A missing extra gives 0, which matches no frame type, so the activity finishes.
            mFrameType = tmpIntent.getIntExtra(KEY_FRAME_TYPE, 0);
            if (mFrameType == FRAME_TYPE_WEB) {
                mTitle = tmpIntent.getStringExtra(KEY_WEB_TITLE);
                mUrl = tmpIntent.getStringExtra(KEY_WEB_URL);
            } else if (mFrameType == FRAME_TYPE_PAY_CENTER) {
                // Only the pay center reads the order. For the web frame, a missing title or url
                // stays null.
                mGameOrderInfo = tmpIntent.getParcelableExtra(KEY_GAME_ORDER_INFO);
            }
        }
    }
}
