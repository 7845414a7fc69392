/*
 * Runs quick sign-up with a user-typed account and password, and signing up also logs the user in.
 * A tap on the register view calls register, which checks the two fields, opens a progress dialog,
 * keeps a pending account record in mUserRecord and sends the request with this fragment as
 * listener. The REGISTER_QUICK answer goes to AccountSteps.onLoginResponse together with that
 * record. Any failed request closes the dialog and shows a network-error toast.
 */
package com.evrelio.android.sdk.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.tandy.android.fw2.utils.Helper;
import com.tandy.android.fw2.utils.encrypt.MD5;
import com.evrelio.android.sdk.EvrelioConstants;
import com.evrelio.android.sdk.base.BaseFragment;
import com.evrelio.android.sdk.data.DataRequestCreator;
import com.evrelio.android.sdk.data.EvrelioRegisterQuick;
import com.evrelio.android.sdk.entity.SdcardUserEntity;
import com.evrelio.android.sdk.utils.ResUtils;

/**
 * [注册] 快速注册: 账号 + 密码, 注册成功即登录.
 */
public class EvrelioRegisterAutoFragment extends BaseFragment implements View.OnClickListener {

    private EditText mEdtAccount;
    private EditText mEdtPasswd;
    /** 注册中的账号记录, 登录成功后保存 */
    private SdcardUserEntity mUserRecord;

    /**
     * The arguments bundle is always empty; it is set only so the fragment has arguments.
     */
    public static EvrelioRegisterAutoFragment newInstance() {
        Bundle args = new Bundle();

        EvrelioRegisterAutoFragment fragment = new EvrelioRegisterAutoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout and every view id here are looked up by resource name through ResUtils at
        // runtime, so renaming a resource breaks the lookup without a compile error.
        return inflater.inflate(ResUtils.getLayoutId("evrelio_frag_register_auto"), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEdtAccount = findView(ResUtils.getIdentifier("evrelio_edt_register_accout"));
        mEdtPasswd = findView(ResUtils.getIdentifier("evrelio_edt_register_passwd"));
        findView(ResUtils.getIdentifier("evrelio_txv_register_now")).setOnClickListener(this);
    }

    @Override
    public String setPagerTitle() {
        return ResUtils.getString("evrelio_title_register_auto");
    }

    @Override
    public void onClick(View view) {
        // Only the register view has this fragment as listener, yet its id is still checked, so
        // another view given this listener would do nothing.
        if (view.getId() == ResUtils.getIdentifier("evrelio_txv_register_now")) {
            register();
        }
    }

    @Override
    public boolean onResponseSuccess(int gact, String response, Object... extras) {
        // Other gact values pass straight to super. mUserRecord is the record set by the latest
        // register call.
        if (gact == EvrelioConstants.GACT.REGISTER_QUICK) {
            AccountSteps.onLoginResponse(this, response, mUserRecord);
        }
        return super.onResponseSuccess(gact, response, extras);
    }

    @Override
    public boolean onResponseError(int gact, String response, VolleyError error, Object... extras) {
        // The progress dialog opened in register is closed here, whatever request failed.
        dismissProgressDialog();
        showShortToast(ResUtils.getString("evrelio_toast_network_request_error"));
        return super.onResponseError(gact, response, error, extras);
    }

    private void register() {
        // The account is trimmed but the password is not, so leading or trailing spaces count as
        // part of the password.
        String account = mEdtAccount.getText().toString().trim();
        String passwd = mEdtPasswd.getText().toString();
        if (Helper.isEmpty(account)) {
            showShortToast(ResUtils.getString("evrelio_toast_account_cannot_empty"));
        } else if (Helper.isEmpty(passwd)) {
            showShortToast(ResUtils.getString("evrelio_toast_passwd_cannot_empty"));
        } else {
            hideKeyboard();
            showProgressDialog();
            // The record is built before the request is sent, so it is ready when
            // onResponseSuccess runs. A second tap replaces it with the newer input.
            mUserRecord = AccountSteps.newUserRecord(account, passwd);
            // The server gets only the MD5 hash of the password; the typed text goes only to the
            // local record.
            new DataRequestCreator()
                    .setRequestQT(new EvrelioRegisterQuick(account, MD5.md5(passwd)))
                    .setResponseListener(this)
                    .commit();
        }
    }
}
