/*
 * Activity that hosts the SDK's fragment screens. onCreate locks orientation to the value held by
 * SDKHandler, inflates the frame layout, then reads the launching intent's extras through
 * obtainParam. For the pay-center frame type it shrinks its own window to a fraction of the screen
 * and loads WELMERIXPayCenterFragment, carrying the parcelled order info, as the root fragment.
 * Results that come back to onActivityResult become package-scoped local broadcasts built by
 * sendBroadcast, so listeners in the same process learn whether a payment succeeded or was not
 * paid. Fragment transitions use the horizontal animator.
 */
package com.welmerix.sdk.activity;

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
import com.welmerix.sdk.WELMERIX;
import com.welmerix.sdk.WELMERIXApplication;
import com.welmerix.sdk.WELMERIXConstants;
import com.welmerix.sdk.base.BaseFragmentActivity;
import com.welmerix.sdk.entity.GameOrderInfo;
import com.welmerix.sdk.fragment.WELMERIXPayCenterFragment;
import com.welmerix.sdk.handler.SDKHandler;
import com.welmerix.sdk.utils.ResUtils;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;
import me.yokeyword.fragmentation.helper.FragmentLifecycleCallbacks;

public class WELMERIXFrameActivity extends BaseFragmentActivity {
    /** 标题 */
    private String        mTitle;
    /** Url */
    private String        mUrl;
    /** 实名认证流程 */
    private long          mRealNameProcess;
    /** 默认-0  充值-8 */
    private int           mFrameType = 0;
    /** 游戏订单信息*/
    private GameOrderInfo mGameOrderInfo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any value other than the two SDK orientation constants leaves the requested orientation
        // as it already was.
        int screenOrientation = SDKHandler.getInstance().getScreenOrientation();
        switch (screenOrientation) {
            case WELMERIX.SCREEN_ORIENTATION_PORTRAIT:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case WELMERIX.SCREEN_ORIENTATION_LANDSCAPE:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            default:
                break;
        }
        setContentView(ResUtils.getLayoutId("welmerix_fragment_activity"));
        // Must run before the frame-type check below, because mFrameType and mGameOrderInfo are
        // only filled in here.
        obtainParam();
        if (mFrameType == SDKHandler.FRAME_TYPE_PAY_CENTER) {
            // Portrait uses 80% of width and height, e.g. 1080x1920 becomes 864x1536; landscape
            // uses 75% by 82%, e.g. 1920x1080 becomes 1440x885 after truncation.
            if(SDKHandler.getInstance().getScreenOrientation() == WELMERIX.SCREEN_ORIENTATION_PORTRAIT) {
                showWindowSize(0.8d, 0.8d);
            }else{
                showWindowSize(0.75d, 0.82d);
            }
            // Only on a fresh start; on recreation the fragment manager restores the existing
            // root, and loading again would stack a second pay-center fragment.
            if (savedInstanceState == null) {
                loadRootFragment(ResUtils.getIdentifier("welmerix_frl_frame"), WELMERIXPayCenterFragment.newInstance(mGameOrderInfo));
            }
        }
        registerFragmentLifecycleCallbacks(new FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentSupportVisible(SupportFragment fragment) {
                super.onFragmentSupportVisible(fragment);
            }

            @Override
            public void onFragmentCreated(SupportFragment fragment, Bundle savedInstanceState) {
                super.onFragmentCreated(fragment, savedInstanceState);
            }

            @Override
            public void onFragmentEnterAnimationEnd(SupportFragment fragment, Bundle savedInstanceState) {
                super.onFragmentEnterAnimationEnd(fragment, savedInstanceState);
            }

            @Override
            public void onFragmentHiddenChanged(SupportFragment fragment, boolean hidden) {
                super.onFragmentHiddenChanged(fragment, hidden);
            }

            @Override
            public void onFragmentLazyInitView(SupportFragment fragment, Bundle savedInstanceState) {
                super.onFragmentLazyInitView(fragment, savedInstanceState);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the returned intent and its extras bundle can be null, so each is checked before
        // resultCode is read.
        if(Helper.isNotNull(data)) {
            Bundle tmpBundle    = data.getExtras();
            if(Helper.isNotNull(tmpBundle)) {
                String  respCode = data.getExtras().getString("resultCode");
                // Matching ignores case, so "SUCCESS" and "success" both send the success action;
                // any other value, and an empty or missing one, sends nothing.
                if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("success")) {
                    sendBroadcast(WELMERIXConstants.ACTION.PAYMENT_WECHAT_SUCCESS);
                } else if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("NOTPAY")) {
                    sendBroadcast(WELMERIXConstants.ACTION.PAYMENT_WECHAT_CANCLE);
                }
            }
        }
    }

    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
    }
    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultHorizontalAnimator();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean canTouchOutsideFinish() {
        // Falls back to false when the CAN_TOUCH_OUTSIDE preference has never been stored.
        return PreferencesHelper.getInstance().getBoolean(WELMERIXConstants.PreferenceKey.CAN_TOUCH_OUTSIDE, false);
    }

    /**
     * Builds the action as the app package name followed by the given suffix and sends it through
     * LocalBroadcastManager, so only receivers registered in this process get it.
     */
    private void sendBroadcast(String  action){
        Intent intent = new Intent();
        intent.setAction(WELMERIXApplication.getContext().getPackageName().concat(action));
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Sizes the window from the full screen dimensions reported by AppHelper, truncating each
     * product to a whole pixel count.
     */
    private void showWindowSize(double widthrat, double heightrat) {
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = (int) (AppHelper.getScreenWidth() * widthrat);
        p.height = (int) (AppHelper.getScreenHeight() * heightrat);
        getWindow().setAttributes(p);
    }

    private void obtainParam() {
        Intent tmpIntent = getIntent();
        if (Helper.isNotNull(tmpIntent)) {
            mFrameType = tmpIntent.getIntExtra(WELMERIXConstants.BundleExtra.KEY_FRAME_TYPE, 0);
            // Types 6 and 7 read the web title, URL and real-name process extras, the last
            // defaulting to 0; the pay-center type reads only the order info, and other types read
            // nothing beyond the type itself.
            if (mFrameType == 6 || mFrameType ==7) {
                mTitle = tmpIntent.getStringExtra(WELMERIXConstants.BundleExtra.KEY_WEB_TITLE);
                mUrl = tmpIntent.getStringExtra(WELMERIXConstants.BundleExtra.KEY_WEB_URL);
                mRealNameProcess = tmpIntent.getLongExtra(WELMERIXConstants.BundleExtra.KEY_WEB_REALNAMEPROCESS, 0L);
            } else if(mFrameType == SDKHandler.FRAME_TYPE_PAY_CENTER){
                // Stays null if the extra is missing, and that value is still handed to
                // WELMERIXPayCenterFragment.newInstance in onCreate.
                mGameOrderInfo = tmpIntent.getParcelableExtra(WELMERIXConstants.BundleExtra.KEY_GAME_ORDER_INFO);
            }
        }
    }

}
