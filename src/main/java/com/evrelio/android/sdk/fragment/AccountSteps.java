/*
 * Provides static helpers that each account screen calls, passing itself as the BaseFragment. A
 * login or register answer goes through onLoginResponse; on code "0" it saves the session, stores
 * the account record, runs the real-name check and then requests user info. Only when that user
 * info arrives does the SDK report login success and close the window. sendSmsCode and
 * onPlainResponse serve answers that carry only a code and a message. showMessage chooses between
 * the server text and a generic network-error toast.
 */
package com.evrelio.android.sdk.fragment;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.tandy.android.fw2.helper.ResponseListener;
import com.tandy.android.fw2.utils.Helper;
import com.tandy.android.fw2.utils.JsonHelper;
import com.evrelio.android.sdk.Evrelio;
import com.evrelio.android.sdk.base.BaseFragment;
import com.evrelio.android.sdk.data.DataRequestCreator;
import com.evrelio.android.sdk.data.EvrelioSendSmsCode;
import com.evrelio.android.sdk.data.EvrelioUserInfo;
import com.evrelio.android.sdk.entity.BaseEntity;
import com.evrelio.android.sdk.entity.SdcardUserEntity;
import com.evrelio.android.sdk.entity.UserInfoDataEntity;
import com.evrelio.android.sdk.entity.UserInfoEntity;
import com.evrelio.android.sdk.entity.UserRegisterEntity;
import com.evrelio.android.sdk.helper.EvrelioHelper;
import com.evrelio.android.sdk.helper.SdcardUserHelper;
import com.evrelio.android.sdk.helper.UserInfoHelper;
import com.evrelio.android.sdk.utils.ResUtils;

import java.util.Date;

/**
 * Steps shared by the account screens (register by mobile, quick register, auto-login, forgot /
 * change password, unbind mobile): the post-login steps of EvrelioLoginFragment, the SMS code
 * button and the server answers that carry only a message.
 */
final class AccountSteps {
    /** 验证码重发间隔 */
    private static final long SMS_CODE_INTERVAL = 60 * 1000L;

    private AccountSteps() {
    }

    /**
     * 新的账号记录 (登录页的账号列表), 记住密码, 不自动登录.
     */
    static SdcardUserEntity newUserRecord(String user, String passwd) {
        // The user id and update time stay unset here. loggedIn fills them in only after the
        // server accepts the login.
        SdcardUserEntity record = new SdcardUserEntity();
        record.setUser(user);
        record.setPasswd(passwd);
        record.setAutoLogin(false);
        return record;
    }

    /**
     * Handles the answer of a login / register request (BaseEntity&lt;UserRegisterEntity&gt;):
     * "0" runs the post-login steps, any other code shows the server message.
     *
     * @param record the account record to save (its user id and time are set here), or null.
     * @return true when logged in.
     */
    static boolean onLoginResponse(BaseFragment fragment, String response, SdcardUserEntity record) {
        fragment.dismissProgressDialog();
        // When JsonHelper cannot parse the text it returns null, and showMessage then shows the
        // generic network error.
        BaseEntity<UserRegisterEntity> baseEntity = JsonHelper.fromJson(response, new TypeToken<BaseEntity<UserRegisterEntity>>() {
        }.getType());
        // All three conditions must hold. A "0" code with null data counts as failure; if that
        // answer also has no message, showMessage shows nothing and false is returned.
        if (Helper.isNotNull(baseEntity) && "0".equals(baseEntity.getResultCode()) && Helper.isNotNull(baseEntity.getData())) {
            loggedIn(fragment, baseEntity.getData(), record);
            return true;
        }
        showMessage(fragment, baseEntity);
        return false;
    }

    /**
     * 登录后续步骤 (同 EvrelioLoginFragment): 保存会话, 保存账号记录, 实名认证检查, 再请求用户信息;
     * 用户信息到达后通知登录成功并关闭页面.
     */
    private static void loggedIn(final BaseFragment fragment, UserRegisterEntity userRegisterEntity, SdcardUserEntity record) {
        // The session is saved before the account record is stored and before the user-info
        // request is committed. That request's answer decides whether login success is announced.
        Evrelio.getInstance().saveLoginInfo(userRegisterEntity);
        if (Helper.isNotNull(record)) {
            // The record gains its user id only here. The auto-login and change-password screens
            // later look records up by that user id.
            record.setUserId(userRegisterEntity.getUserID());
            // The login time, stored in milliseconds since the epoch.
            record.setUpdatetime(new Date().getTime());
            SdcardUserHelper.getInstance().saveUserListForStorage(record);
        }
        EvrelioHelper.toAuthentication(userRegisterEntity.getIsRealName(), userRegisterEntity.getRealNameProcess());

        new DataRequestCreator()
                .setRequestQT(new EvrelioUserInfo())
                .setResponseListener(new ResponseListener() {
                    @Override
                    public boolean onResponseSuccess(int gact, String response, Object... extras) {
                        responseUserInfo(fragment, response);
                        return true;
                    }

                    @Override
                    public boolean onResponseError(int gact, String response, VolleyError error, Object... extras) {
                        // A failed user-info request leaves the session saved but neither
                        // announces login success nor closes the window.
                        fragment.showShortToast(ResUtils.getString("evrelio_toast_network_request_error"));
                        return true;
                    }
                })
                .commit();
    }

    private static void responseUserInfo(BaseFragment fragment, String response) {
        BaseEntity<UserInfoDataEntity> baseEntity = JsonHelper.fromJson(response, new TypeToken<BaseEntity<UserInfoDataEntity>>() {
        }.getType());
        // Success is announced and the window closed only when the code is "0" and both the data
        // and its user info are present. A "0" answer missing either does nothing and shows no
        // message.
        if (Helper.isNotNull(baseEntity) && "0".equals(baseEntity.getResultCode())) {
            UserInfoDataEntity userInfoDataEntity = baseEntity.getData();
            if (Helper.isNotNull(userInfoDataEntity)) {
                UserInfoEntity userInfoEntity = userInfoDataEntity.getUserInfo();
                if (Helper.isNotNull(userInfoEntity)) {
                    UserInfoHelper.getInstance().setUserInfo(userInfoEntity);
                    Evrelio.getInstance().sendLoginSuccess();
                    fragment.finish();
                }
            }
        } else {
            showMessage(fragment, baseEntity);
        }
    }

    /**
     * Sends an SMS code (EvrelioSendSmsCode, gact 17). On "0" the button counts down before it can
     * send again; the server message is shown either way.
     *
     * @param codeType 1 register, 2 forgot password, 3 unbind mobile.
     */
    static void sendSmsCode(final BaseFragment fragment, final TextView button, String mobile, int codeType) {
        fragment.showProgressDialog();
        // Disabling the button stops repeated taps from queueing a second request. Every path
        // below re-enables it, either at once or when the countdown ends.
        button.setEnabled(false);
        new DataRequestCreator()
                .setRequestQT(new EvrelioSendSmsCode(mobile, codeType))
                .setResponseListener(new ResponseListener() {
                    @Override
                    public boolean onResponseSuccess(int gact, String response, Object... extras) {
                        // onPlainResponse has already dismissed the dialog and shown the message
                        // in both cases.
                        if (onPlainResponse(fragment, response)) {
                            startCountDown(button);
                        } else {
                            button.setEnabled(true);
                        }
                        return true;
                    }

                    @Override
                    public boolean onResponseError(int gact, String response, VolleyError error, Object... extras) {
                        fragment.dismissProgressDialog();
                        fragment.showShortToast(ResUtils.getString("evrelio_toast_get_smscode_fail"));
                        button.setEnabled(true);
                        return true;
                    }
                })
                .commit();
    }

    private static void startCountDown(final TextView button) {
        // Ticks once a second for 60 s, and the button stays disabled until onFinish.
        new CountDownTimer(SMS_CODE_INTERVAL, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds. For example, 59400 ms left gives (59400 + 999) /
                // 1000 = 60, so the first tick reads 60 rather than 59.
                button.setText(ResUtils.getString("evrelio_lable_register_smscode_time_left", (millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                button.setText(ResUtils.getString("evrelio_lable_register_get_smscode"));
                button.setEnabled(true);
            }
        }.start();
    }

    /**
     * Handles an answer that carries only a code and a message (raw BaseEntity): shows the message.
     *
     * @return true when the code is "0".
     */
    static boolean onPlainResponse(BaseFragment fragment, String response) {
        fragment.dismissProgressDialog();
        // Parsed with the raw BaseEntity type, so only the code and the message are read.
        BaseEntity baseEntity = JsonHelper.fromJson(response, new TypeToken<BaseEntity>() {
        }.getType());
        showMessage(fragment, baseEntity);
        // A null parse counts as failure.
        return Helper.isNotNull(baseEntity) && "0".equals(baseEntity.getResultCode());
    }

    /** 显示服务器消息; 没有消息时显示网络请求出错. */
    private static void showMessage(BaseFragment fragment, BaseEntity baseEntity) {
        // The server text wins whenever it is present, even on success. With no text, only a
        // failure or an unparsable answer produces the generic error, so a success without text
        // shows nothing.
        if (Helper.isNotNull(baseEntity) && Helper.isNotEmpty(baseEntity.getResultMessage())) {
            fragment.showShortToast(baseEntity.getResultMessage());
        } else if (Helper.isNull(baseEntity) || !"0".equals(baseEntity.getResultCode())) {
            fragment.showShortToast(ResUtils.getString("evrelio_toast_network_request_error"));
        }
    }

    /**
     * 检查手机号格式, 不对时提示.
     */
    static boolean checkMobile(BaseFragment fragment, String mobile) {
        if (!EvrelioHelper.isMobileNO(mobile)) {
            fragment.showShortToast(ResUtils.getString("evrelio_toast_mobile_format_error"));
            return false;
        }
        return true;
    }

    /** 关闭当前页: 返回上一页, 没有上一页时关闭窗口. */
    static void back(BaseFragment fragment) {
        fragment.hideKeyboard();
        // When this page is the first one there is nothing to pop, so the whole window closes.
        if (Helper.isNull(fragment.getPreFragment())) {
            fragment.finish();
        } else {
            fragment.pop();
        }
    }
}
