/*
 * Runs sign-up by mobile number, SMS code and password, and signing up also logs the user in. The
 * send-code view checks the number and asks AccountSteps to send a code. The register view checks
 * all three fields, opens a progress dialog, keeps a pending record keyed by the mobile number in
 * mUserRecord and sends the request. The REGISTER_MOBILE answer is passed to
 * AccountSteps.onLoginResponse with that record. Failures close the dialog and show a
 * network-error toast.
 */
package com.evrelio.android.sdk.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.tandy.android.fw2.utils.Helper;
import com.tandy.android.fw2.utils.encrypt.MD5;
import com.evrelio.android.sdk.EvrelioConstants;
import com.evrelio.android.sdk.base.BaseFragment;
import com.evrelio.android.sdk.data.DataRequestCreator;
import com.evrelio.android.sdk.data.EvrelioRegisterMobile;
import com.evrelio.android.sdk.entity.SdcardUserEntity;
import com.evrelio.android.sdk.utils.ResUtils;

/**
 * [注册] 手机注册: 手机号 + 短信验证码 + 密码, 注册成功即登录.
 */
public class EvrelioRegisterMobileFragment extends BaseFragment implements View.OnClickListener {

    private EditText mEdtMobile;
    private EditText mEdtSmsCode;
    private EditText mEdtPasswd;
    /**
     * Kept as a field because AccountSteps.sendSmsCode is given this view.
     */
    private TextView mTxvSendSmsCode;
    /** 注册中的账号记录, 登录成功后保存 */
    private SdcardUserEntity mUserRecord;

    public static EvrelioRegisterMobileFragment newInstance() {
        Bundle args = new Bundle();

        EvrelioRegisterMobileFragment fragment = new EvrelioRegisterMobileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResUtils.getLayoutId("evrelio_frag_register_mobile"), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEdtMobile = findView(ResUtils.getIdentifier("evrelio_edt_register_mobile"));
        mEdtSmsCode = findView(ResUtils.getIdentifier("evrelio_edt_register_smscode"));
        mEdtPasswd = findView(ResUtils.getIdentifier("evrelio_edt_register_passwd"));
        mTxvSendSmsCode = findView(ResUtils.getIdentifier("evrelio_txv_register_send_smscode"));
        mTxvSendSmsCode.setOnClickListener(this);
        findView(ResUtils.getIdentifier("evrelio_txv_register_now")).setOnClickListener(this);
    }

    @Override
    public String setPagerTitle() {
        return ResUtils.getString("evrelio_title_register_mobile");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The number is read and trimmed once per tap and used by both buttons, so the code
        // request and the sign-up see the same text.
        String mobile = mEdtMobile.getText().toString().trim();
        if (id == ResUtils.getIdentifier("evrelio_txv_register_send_smscode")) {
            // sendSmsCode runs only when checkMobile accepts the number; its first argument lets
            // it work with this fragment.
            if (AccountSteps.checkMobile(this, mobile)) {
                AccountSteps.sendSmsCode(this, mTxvSendSmsCode, mobile, 1);
            }
        } else if (id == ResUtils.getIdentifier("evrelio_txv_register_now")) {
            register(mobile);
        }
    }

    @Override
    public boolean onResponseSuccess(int gact, String response, Object... extras) {
        if (gact == EvrelioConstants.GACT.REGISTER_MOBILE) {
            // Other gact values go straight to super; mUserRecord holds the values from the latest
            // register call.
            AccountSteps.onLoginResponse(this, response, mUserRecord);
        }
        return super.onResponseSuccess(gact, response, extras);
    }

    @Override
    public boolean onResponseError(int gact, String response, VolleyError error, Object... extras) {
        // Closes the progress dialog opened in register and reports every failure as a network
        // error.
        dismissProgressDialog();
        showShortToast(ResUtils.getString("evrelio_toast_network_request_error"));
        return super.onResponseError(gact, response, error, extras);
    }

    private void register(String mobile) {
        // The SMS code is trimmed and the password is not, so spaces typed around the password are
        // kept.
        String smsCode = mEdtSmsCode.getText().toString().trim();
        String passwd = mEdtPasswd.getText().toString();
        // The number is checked again here because sign-up can be tapped without ever sending a
        // code. On a rejected number the method ends without its own toast.
        if (!AccountSteps.checkMobile(this, mobile)) {
            return;
        }
        if (Helper.isEmpty(smsCode)) {
            showShortToast(ResUtils.getString("evrelio_toast_smscode_cannot_empty"));
        } else if (Helper.isEmpty(passwd)) {
            showShortToast(ResUtils.getString("evrelio_toast_passwd_cannot_empty"));
        } else {
            hideKeyboard();
            showProgressDialog();
            // The mobile number serves as the account name of the pending record.
            mUserRecord = AccountSteps.newUserRecord(mobile, passwd);
            // The server gets the number, the code and only the MD5 hash of the password.
            new DataRequestCreator()
                    .setRequestQT(new EvrelioRegisterMobile(mobile, smsCode, MD5.md5(passwd)))
                    .setResponseListener(this)
                    .commit();
        }
    }
}
