/*
 * Runs the auto-login screen, which shows in place of the login form. When the view is created it
 * loads the saved record for the current user id, shows that account's name and sends
 * EvrelioAutoLogin at once. The answer goes through AccountSteps.onLoginResponse, which completes
 * the login and closes the window on success. A rejection, a network error or a tap on the switch
 * link replaces this screen with the login form, and only once. mSwitched stops a late answer from
 * acting after that switch.
 */
package com.evrelio.android.sdk.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.tandy.android.fw2.utils.Helper;
import com.tandy.android.fw2.utils.PreferencesHelper;
import com.evrelio.android.sdk.Evrelio;
import com.evrelio.android.sdk.EvrelioConstants;
import com.evrelio.android.sdk.base.BaseFragment;
import com.evrelio.android.sdk.data.DataRequestCreator;
import com.evrelio.android.sdk.data.EvrelioAutoLogin;
import com.evrelio.android.sdk.entity.SdcardUserEntity;
import com.evrelio.android.sdk.helper.SdcardUserHelper;
import com.evrelio.android.sdk.utils.ResUtils;

/**
 * [自动登录] 显示上次的账号并立即用保存的自动登录码登录; 被拒绝时清除自动登录码并回到登录页.
 * "切换账号" 也回到登录页.
 */
public class EvrelioLoginAutoFragment extends BaseFragment implements View.OnClickListener {

    /** 上次登录的账号记录 */
    private SdcardUserEntity mUserRecord;
    /** 已切换到登录页, 之后的自动登录结果不再处理 */
    private boolean mSwitched;

    public static EvrelioLoginAutoFragment newInstance() {
        Bundle args = new Bundle();

        EvrelioLoginAutoFragment fragment = new EvrelioLoginAutoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResUtils.getLayoutId("evrelio_frag_login_auto"), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // May be null when no record matches. The name is then blank, and onLoginResponse stores
        // no account record.
        mUserRecord = SdcardUserHelper.getInstance().getSdcardUserEntity(Evrelio.getInstance().getUserId());
        TextView txvAccount = findView(ResUtils.getIdentifier("evrelio_txv_login_auto_nickname"));
        txvAccount.setText(Helper.isNotNull(mUserRecord) ? mUserRecord.getUser() : "");
        findView(ResUtils.getIdentifier("evrelio_txv_login_auto_change")).setOnClickListener(this);

        // Sent on every view creation, so recreating the view sends another request.
        new DataRequestCreator()
                .setRequestQT(new EvrelioAutoLogin())
                .setResponseListener(this)
                .commit();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResUtils.getIdentifier("evrelio_txv_login_auto_change")) {
            goLoginScreen();
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // 同登录页: 登录中不能用返回键离开
        return true;
    }

    @Override
    public boolean onResponseSuccess(int gact, String response, Object... extras) {
        if (gact == EvrelioConstants.GACT.AUTO_LOGIN && !mSwitched) {
            // Failure here covers both a non-zero code and an unparsable answer, and the message
            // has already been shown.
            if (!AccountSteps.onLoginResponse(this, response, mUserRecord)) {
                // 自动登录码已失效: 清除它, 改用账号密码登录
                PreferencesHelper.getInstance().putString("AUTO_CODE", "");
                goLoginScreen();
            }
        }
        return super.onResponseSuccess(gact, response, extras);
    }

    @Override
    public boolean onResponseError(int gact, String response, VolleyError error, Object... extras) {
        // Only the auto-login request reports here. The user-info request that follows a success
        // uses its own listener in AccountSteps.
        if (gact == EvrelioConstants.GACT.AUTO_LOGIN && !mSwitched) {
            showShortToast(ResUtils.getString("evrelio_toast_network_request_error"));
            goLoginScreen();
        }
        return super.onResponseError(gact, response, error, extras);
    }

    /** 换成登录页 */
    private void goLoginScreen() {
        // The isAdded check avoids a fragment transaction once this fragment has left its
        // activity. mSwitched makes the switch happen once, even if a click and a failure both
        // arrive.
        if (mSwitched || !isAdded()) {
            return;
        }
        mSwitched = true;
        // The login form takes this screen's place instead of being stacked on top of it.
        replaceFragment(EvrelioLoginFragment.newInstance(), false);
    }
}
