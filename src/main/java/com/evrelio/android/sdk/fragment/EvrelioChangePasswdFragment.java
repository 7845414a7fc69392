/*
 * Runs the change-password screen, where the user types the old password once and the new one
 * twice. After local checks, both passwords are sent as MD5.md5 results through
 * EvrelioChangePasswd, with this fragment as the listener. A "0" answer updates the password
 * remembered in the current account's saved record. The screen then returns to the previous page,
 * or closes the window when there is none. The plain new password is kept in a field between
 * request and answer, because the answer does not carry it.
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
import com.evrelio.android.sdk.Evrelio;
import com.evrelio.android.sdk.EvrelioConstants;
import com.evrelio.android.sdk.base.BaseFragment;
import com.evrelio.android.sdk.data.DataRequestCreator;
import com.evrelio.android.sdk.data.EvrelioChangePasswd;
import com.evrelio.android.sdk.entity.SdcardUserEntity;
import com.evrelio.android.sdk.helper.SdcardUserHelper;
import com.evrelio.android.sdk.utils.ResUtils;

/**
 * [修改密码] 旧密码 + 新密码 + 确认新密码.
 */
public class EvrelioChangePasswdFragment extends BaseFragment implements View.OnClickListener {

    private EditText mEdtOldPasswd;
    private EditText mEdtNewPasswd;
    private EditText mEdtNewPasswdAgain;
    /** 修改中的新密码 */
    private String mNewPasswd;

    public static EvrelioChangePasswdFragment newInstance() {
        Bundle args = new Bundle();

        EvrelioChangePasswdFragment fragment = new EvrelioChangePasswdFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResUtils.getLayoutId("evrelio_frag_change_passwd"), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEdtOldPasswd = findView(ResUtils.getIdentifier("evrelio_edt_old_passwd"));
        mEdtNewPasswd = findView(ResUtils.getIdentifier("evrelio_edt_new_passwd"));
        mEdtNewPasswdAgain = findView(ResUtils.getIdentifier("evrelio_edt_new_passwd_again"));
        findView(ResUtils.getIdentifier("evrelio_txv_go_change_passwd")).setOnClickListener(this);
    }

    @Override
    public String setPagerTitle() {
        return ResUtils.getString("evrelio_title_change_passwd");
    }

    @Override
    public void onClick(View view) {
        // Resource ids are looked up by name at runtime through ResUtils, so each click compares
        // them with == rather than switching on constants.
        if (view.getId() == ResUtils.getIdentifier("evrelio_txv_go_change_passwd")) {
            changePasswd();
        }
    }

    @Override
    public boolean onResponseSuccess(int gact, String response, Object... extras) {
        // Only the change-password gact is handled. onPlainResponse has already dismissed the
        // dialog and shown the server message before the saved record is touched.
        if (gact == EvrelioConstants.GACT.CHANGE_PASSWD && AccountSteps.onPlainResponse(this, response)) {
            updateSavedPasswd();
            AccountSteps.back(this);
        }
        // The base class still receives every answer, whether it was handled here or not.
        return super.onResponseSuccess(gact, response, extras);
    }

    @Override
    public boolean onResponseError(int gact, String response, VolleyError error, Object... extras) {
        // Any network error on this listener, whatever its gact, shows the change-password failure
        // toast.
        dismissProgressDialog();
        showShortToast(ResUtils.getString("evrelio_toast_change_passwd_error"));
        return super.onResponseError(gact, response, error, extras);
    }

    private void changePasswd() {
        String oldPasswd = mEdtOldPasswd.getText().toString();
        String newPasswd = mEdtNewPasswd.getText().toString();
        String newPasswdAgain = mEdtNewPasswdAgain.getText().toString();
        // The checks run in order and stop at the first problem, so only one toast appears: old
        // password empty, new password empty, repeat empty, then mismatch.
        if (Helper.isEmpty(oldPasswd)) {
            showShortToast(ResUtils.getString("evrelio_toast_old_passwd_cannot_empty"));
        } else if (Helper.isEmpty(newPasswd)) {
            showShortToast(ResUtils.getString("evrelio_toast_new_passwd_cannot_empty"));
        } else if (Helper.isEmpty(newPasswdAgain)) {
            showShortToast(ResUtils.getString("evrelio_toast_new_again_passwd_cannot_empty"));
        } else if (!newPasswd.equals(newPasswdAgain)) {
            showShortToast(ResUtils.getString("evrelio_toast_new_passwd_cannot_match"));
        } else {
            hideKeyboard();
            showProgressDialog();
            // Stored before sending because the answer carries no password; updateSavedPasswd
            // reads it once "0" arrives.
            mNewPasswd = newPasswd;
            // The passwords are hashed as typed, without trimming, so leading or trailing spaces
            // are part of what is sent.
            new DataRequestCreator()
                    .setRequestQT(new EvrelioChangePasswd(MD5.md5(oldPasswd), MD5.md5(newPasswd)))
                    .setResponseListener(this)
                    .commit();
        }
    }

    /** 登录页记住的密码换成新密码 */
    private void updateSavedPasswd() {
        // Looks the record up by the current user id, the same key loggedIn in AccountSteps stores
        // records under.
        SdcardUserEntity entity = SdcardUserHelper.getInstance().getSdcardUserEntity(Evrelio.getInstance().getUserId());
        // Only a record that already remembers a password is updated, so an account saved without
        // one keeps none. The new value is stored as plain text, just as newUserRecord stores it.
        if (Helper.isNotNull(entity) && Helper.isNotEmpty(entity.getPasswd())) {
            entity.setPasswd(mNewPasswd);
            SdcardUserHelper.getInstance().saveUserListForStorage(entity);
        }
    }
}
