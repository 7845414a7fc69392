/*
 * Runs the password-reset screen, which takes a mobile number, an SMS code and a new password. The
 * send button requests a code of type 2 through AccountSteps.sendSmsCode, which disables the
 * button and runs the countdown. The submit button validates the fields and sends
 * EvrelioForgetPasswd with the new password hashed by MD5.md5. A "0" answer returns to the
 * previous page. The mobile number is read and trimmed on every click and used by both actions.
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
import com.evrelio.android.sdk.data.EvrelioForgetPasswd;
import com.evrelio.android.sdk.utils.ResUtils;

/**
 * [找回密码] 手机号 + 短信验证码 + 新密码, 成功后回到登录页.
 */
public class EvrelioForgetPasswdFragment extends BaseFragment implements View.OnClickListener {

    private EditText mEdtMobile;
    private EditText mEdtSmsCode;
    private EditText mEdtNewPasswd;
    private TextView mTxvSendSmsCode;

    public static EvrelioForgetPasswdFragment newInstance() {
        Bundle args = new Bundle();

        EvrelioForgetPasswdFragment fragment = new EvrelioForgetPasswdFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResUtils.getLayoutId("evrelio_frag_forget_passwd"), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEdtMobile = findView(ResUtils.getIdentifier("evrelio_edt_find_mobile"));
        mEdtSmsCode = findView(ResUtils.getIdentifier("evrelio_edt_find_smscode"));
        mEdtNewPasswd = findView(ResUtils.getIdentifier("evrelio_edt_find_newpasswd"));
        mTxvSendSmsCode = findView(ResUtils.getIdentifier("evrelio_txv_find_send_smscode"));
        mTxvSendSmsCode.setOnClickListener(this);
        findView(ResUtils.getIdentifier("evrelio_txv_go_find")).setOnClickListener(this);
    }

    @Override
    public String setPagerTitle() {
        return ResUtils.getString("evrelio_lable_forget_password");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Read for either button, so both paths validate the same trimmed text.
        String mobile = mEdtMobile.getText().toString().trim();
        if (id == ResUtils.getIdentifier("evrelio_txv_find_send_smscode")) {
            if (AccountSteps.checkMobile(this, mobile)) {
                // Code type 2 is the forgot-password SMS. From here, sendSmsCode owns the button's
                // enabled state.
                AccountSteps.sendSmsCode(this, mTxvSendSmsCode, mobile, 2);
            }
        } else if (id == ResUtils.getIdentifier("evrelio_txv_go_find")) {
            findPasswd(mobile);
        }
    }

    @Override
    public boolean onResponseSuccess(int gact, String response, Object... extras) {
        // A non-zero result keeps the user on this page, with the server message already shown, so
        // the code or password can be corrected and sent again.
        if (gact == EvrelioConstants.GACT.FORGET_PASSWD && AccountSteps.onPlainResponse(this, response)) {
            // 回到登录页, 用新密码登录
            AccountSteps.back(this);
        }
        return super.onResponseSuccess(gact, response, extras);
    }

    @Override
    public boolean onResponseError(int gact, String response, VolleyError error, Object... extras) {
        // Only the reset request uses this fragment as its listener. SMS-code failures are handled
        // inside AccountSteps with their own toast.
        dismissProgressDialog();
        showShortToast(ResUtils.getString("evrelio_toast_forgot_passwd_fail"));
        return super.onResponseError(gact, response, error, extras);
    }

    private void findPasswd(String mobile) {
        // The SMS code is trimmed, but the new password is taken exactly as typed.
        String smsCode = mEdtSmsCode.getText().toString().trim();
        String newPasswd = mEdtNewPasswd.getText().toString();
        // The mobile number is checked first, and checkMobile shows its own toast.
        if (!AccountSteps.checkMobile(this, mobile)) {
            return;
        }
        if (Helper.isEmpty(smsCode)) {
            showShortToast(ResUtils.getString("evrelio_toast_smscode_cannot_empty"));
        } else if (Helper.isEmpty(newPasswd)) {
            showShortToast(ResUtils.getString("evrelio_toast_new_passwd_cannot_empty"));
        } else {
            hideKeyboard();
            showProgressDialog();
            // The mobile number and the code are sent as read; only the password is hashed.
            new DataRequestCreator()
                    .setRequestQT(new EvrelioForgetPasswd(mobile, smsCode, MD5.md5(newPasswd)))
                    .setResponseListener(this)
                    .commit();
        }
    }
}
