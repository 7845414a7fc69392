/*
 * Removes the mobile number bound to the current user. The number is read from the saved user info
 * when the view is built and shown on screen. The send-code view sends a code to that number, and
 * the unbind view sends only the typed code. On a successful UNBIND_MOBILE answer the saved user
 * info has its mobile cleared and the screen goes back. Failures close the dialog and show a
 * toast.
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
import com.evrelio.android.sdk.EvrelioConstants;
import com.evrelio.android.sdk.base.BaseFragment;
import com.evrelio.android.sdk.data.DataRequestCreator;
import com.evrelio.android.sdk.data.EvrelioUnbindMobile;
import com.evrelio.android.sdk.entity.UserInfoEntity;
import com.evrelio.android.sdk.helper.UserInfoHelper;
import com.evrelio.android.sdk.utils.ResUtils;

/**
 * [解绑手机] 向已绑定的手机发送验证码, 输入验证码后解绑.
 */
public class EvrelioUnbindMobileFragment extends BaseFragment implements View.OnClickListener {

    private EditText mEdtSmsCode;
    private TextView mTxvSendSmsCode;
    /** 已绑定的手机号 */
    private String mMobile;

    public static EvrelioUnbindMobileFragment newInstance() {
        Bundle args = new Bundle();

        EvrelioUnbindMobileFragment fragment = new EvrelioUnbindMobileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResUtils.getLayoutId("evrelio_frag_unbind_mobile"), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Depends on UserInfoHelper already holding the user info when the view is built.
        mMobile = UserInfoHelper.getInstance().getUserInfo().getMobile();

        TextView txvMobile = findView(ResUtils.getIdentifier("evrelio_txv_unbind_mobile"));
        // An empty string stands in when no number is bound, so the label never shows a missing
        // value.
        txvMobile.setText(ResUtils.getString("evrelio_lable_your_mobile", Helper.isNotEmpty(mMobile) ? mMobile : ""));
        mEdtSmsCode = findView(ResUtils.getIdentifier("evrelio_edt_unbind_smscode"));
        mTxvSendSmsCode = findView(ResUtils.getIdentifier("evrelio_txv_unbind_send_smscode"));
        mTxvSendSmsCode.setOnClickListener(this);
        findView(ResUtils.getIdentifier("evrelio_txv_go_unbind_mobile")).setOnClickListener(this);
    }

    @Override
    public String setPagerTitle() {
        return ResUtils.getString("evrelio_title_unbind_mobile");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResUtils.getIdentifier("evrelio_txv_unbind_send_smscode")) {
            // The code request is refused when no number is bound, since there would be nowhere to
            // send it.
            if (Helper.isEmpty(mMobile)) {
                showShortToast(ResUtils.getString("evrelio_screens_no_bind_mobile"));
            } else {
                AccountSteps.sendSmsCode(this, mTxvSendSmsCode, mMobile, 3);
            }
        } else if (id == ResUtils.getIdentifier("evrelio_txv_go_unbind_mobile")) {
            unbindMobile();
        }
    }

    @Override
    public boolean onResponseSuccess(int gact, String response, Object... extras) {
        // Both parts must hold: the gact must be UNBIND_MOBILE and AccountSteps.onPlainResponse
        // must return true. Otherwise the user info is left unchanged and the screen stays open.
        if (gact == EvrelioConstants.GACT.UNBIND_MOBILE && AccountSteps.onPlainResponse(this, response)) {
            // 已解绑: 保存的用户信息不再带手机号
            UserInfoEntity userInfo = UserInfoHelper.getInstance().getUserInfo();
            // The entity is changed and then set back through UserInfoHelper, so later readers of
            // the saved user info see the number gone.
            userInfo.setMobile("");
            UserInfoHelper.getInstance().setUserInfo(userInfo);
            AccountSteps.back(this);
        }
        return super.onResponseSuccess(gact, response, extras);
    }

    @Override
    public boolean onResponseError(int gact, String response, VolleyError error, Object... extras) {
        dismissProgressDialog();
        // Any failed request closes the dialog and shows the same failure toast.
        showShortToast(ResUtils.getString("evrelio_toast_check_change_phone_fail"));
        return super.onResponseError(gact, response, error, extras);
    }

    private void unbindMobile() {
        String smsCode = mEdtSmsCode.getText().toString().trim();
        if (Helper.isEmpty(smsCode)) {
            showShortToast(ResUtils.getString("evrelio_toast_smscode_cannot_empty"));
        } else {
            hideKeyboard();
            showProgressDialog();
            // Only the code is sent and no mobile number is part of the request.
            new DataRequestCreator()
                    .setRequestQT(new EvrelioUnbindMobile(smsCode))
                    .setResponseListener(this)
                    .commit();
        }
    }
}
