/*
 * Base for the SDK's fragments, gathering shared UI helpers. Once the view exists, onViewCreated
 * wires the page title, back and close buttons and the empty-view retry taps; subclasses override
 * setPagerTitle and retryRequest to fill those hooks. Permission results go to EasyPermissions,
 * which calls back the granted and denied methods; a permanent denial opens the app-settings
 * dialog, whose return shows a retry toast. Toasts and the progress dialog run on the UI thread of
 * mActivity, set in onAttach, so those helpers need the fragment attached. logout and goLogin end
 * the session.
 */
package com.welmerix.sdk.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.tandy.android.fw2.helper.ResponseListener;
import com.tandy.android.fw2.utils.Helper;
import com.tandy.android.fw2.utils.PreferencesHelper;
import com.welmerix.sdk.WELMERIXConstants;
import com.evrelio.android.sdk.EvrelioApplication;
import com.evrelio.android.sdk.EvrelioConstants;
import com.evrelio.android.sdk.helper.SwitchHelper;
import com.evrelio.android.sdk.helper.EvrelioHelper;
import com.evrelio.android.sdk.helper.UserInfoHelper;
import com.evrelio.android.sdk.utils.ResUtils;

import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class BaseFragment extends SupportFragment implements ResponseListener, EasyPermissions.PermissionCallbacks {
    public static final String TAG                  = BaseFragment.class.getSimpleName();
    /** 权限相关 */
    public static final int    RC_READ_PHONE_STATE_0 = 120;
    public static final int    RC_READ_PHONE_STATE_1 = 121;
    public static final int    RC_READ_PHONE_STATE_2 = 122;
    public static final int    RC_WR_EXTERNAL_STORAGE = 123;
    public static final int    RC_SETTINGS_SCREEN    = 125;
    /** 空布局 重试 */
    TextView mTxvRetry;
    /** 提示 */
    private Toast  mToast;

    /** 进度加载 */
    private Dialog mProgressDialog;
    /** 当前的Activity */
    public  Activity mActivity;
    /** 对id进行设置点击监听 */
    private View.OnClickListener mEmptyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Both the error-text view and the empty-error view lead to the same retryRequest
            // hook.
            if (id == ResUtils.getIdentifier("emptyView_errorText") || id == ResUtils.getIdentifier("emptyView_empty_error")) {
                retryRequest();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Dismissed here so the dialog window is not left showing after the fragment is destroyed.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casts directly, so a host context that is not an Activity throws ClassCastException.
        mActivity = (Activity) context;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs here because findView goes through getView, which is only non-null once the
        // fragment's view has been created.
        initBaseData();
        initEmptyViewUI();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only permissions denied with "don't ask again" lead to the settings dialog; an ordinary
        // denial does nothing here.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this, ResUtils.getString("evrelio_permisssion_msg_settings_dialog"))
                    .setTitle(ResUtils.getString("evrelio_permisssion_title_settings_dialog"))
                    .setPositiveButton(ResUtils.getString("evrelio_permission_button_setting"))
                    .setNegativeButton(ResUtils.getString("evrelio_permission_button_cancle"), null)
                    .setRequestCode(RC_SETTINGS_SCREEN)
                    .build()
                    .show();

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings screen returns with RC_SETTINGS_SCREEN whatever the user did there, so a
        // retry toast is shown rather than the permission being checked again.
        if (requestCode == RC_SETTINGS_SCREEN) {
            showShortToast(ResUtils.getString("evrelio_permission_retry"));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which sorts the permissions and calls
        // onPermissionsGranted or onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public boolean onResponseSuccess(int gact, String response, Object... extras) {
        return false;
    }

    @Override
    public boolean onResponseError(int gact, String response, VolleyError error, Object... extras) {
        return false;
    }

    /** 初始化基础数据 */
    private void initBaseData() {
        // setPagerTitle is called twice, once to test and once to set; a subclass keeping the
        // default return leaves the title view untouched.
        if (Helper.isNotEmpty(setPagerTitle())) {
            TextView txvPagerTitle = findView(ResUtils.getIdentifier("evrelio_txv_pager_title"));
            if (Helper.isNotNull(txvPagerTitle)) {
                txvPagerTitle.setText(setPagerTitle());
            }
        }
        setPagerBack();
    }

    public void initEmptyViewUI() {
        mTxvRetry = findView(ResUtils.getIdentifier("emptyView_errorText"));
        TextView txvEmpty = findView(ResUtils.getIdentifier("emptyView_empty_error"));
        // Either view may be absent from a given layout, so each listener is attached only when
        // its view was found.
        if (Helper.isNotNull(mTxvRetry)) {
            mTxvRetry.setOnClickListener(mEmptyListener);
        }
        if (Helper.isNotNull(txvEmpty)) {
            txvEmpty.setOnClickListener(mEmptyListener);
        }
    }


    /**
     * 设置标题.
     */
    public String setPagerTitle() {
        return "";
    }

    /**
     * 头部-返回键点击事件.
     */
    public void setPagerBack() {
        // The close view is wired only when the back view exists too; both hide the keyboard, then
        // pop to the previous fragment, or finish the activity when this fragment is the root.
        ImageView imvPagerBack = findView(ResUtils.getIdentifier("evrelio_imv_pager_back"));
        ImageView imvPagerfork = findView(ResUtils.getIdentifier("evrelio_imv_pager_fork"));
        if (Helper.isNotNull(imvPagerBack)) {
            imvPagerBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    SupportFragment preFragment = getPreFragment();
                    if (Helper.isNull(preFragment)) {
                        finish();
                    } else {
                        pop();
                    }
                }
            });
            if (Helper.isNotNull(imvPagerfork)) {
                imvPagerfork.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideKeyboard();
                        SupportFragment preFragment = getPreFragment();
                        if (Helper.isNull(preFragment)) {
                            finish();
                        } else {
                            pop();
                        }
                    }
                });
            }
        }
    }

    /**
     * 隐藏键盘
     */
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public void hideKeyboard() {
        // Needs an attached activity and a focused view with a window token; otherwise it returns
        // without touching the keyboard.
        if (Helper.isNotNull(mActivity)) {
            View view = mActivity.getCurrentFocus();
            if (Helper.isNotNull(view) && Helper.isNotNull(view.getWindowToken())) {
                ((InputMethodManager) EvrelioApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 关闭SDK管理页面.
     */
    public void finish() {
        // Does nothing before onAttach has run; otherwise finishes the whole host activity, not
        // only this fragment.
        if (Helper.isNull(mActivity)) {
            return;
        }
        mActivity.finish();
    }

    /**
     * Toast功能.
     *
     * @param msg 显示文本消息内容.
     */
    public void showLongToast(String msg) {
        showToast(msg, Toast.LENGTH_LONG);
    }

    /**
     * Toast功能.
     *
     * @param msg 显示文本消息内容.
     */
    public void showShortToast(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    /**
     * Toast功能.
     *
     * @param msg 显示文本消息内容.
     * @param period 时长.
     */
    public void showToast(final String msg, final int period) {
        // Posted to the UI thread so callers on any thread may use it; each call builds a fresh
        // Toast with the custom centered layout and replaces mToast.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mToast = new Toast(mActivity);
                View      view   = LayoutInflater.from(mActivity).inflate(ResUtils.getLayoutId("evrelio_view_toast"), null);
                TextView  tv     = (TextView) view.findViewById(ResUtils.getIdentifier("evrelio_txv_toast_message"));
                tv.setText(msg);
                mToast.setView(view);
                mToast.setDuration(period);
                mToast.setGravity(Gravity.CENTER, 0, 0);
                mToast.show();
            }
        });
    }

    /**功能-进度提示框.*/
    public void showProgressDialog() {
        // Dismissal is queued before creation; runOnUiThread runs at once on the UI thread and
        // otherwise posts in order, so an open dialog is closed before the new one replaces it.
        dismissProgressDialog();
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The activity may begin finishing between posting and running; showing is then
                // skipped.
                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }
                mProgressDialog = new Dialog(mActivity, ResUtils.getStyleId("evrelio_progress_dialog"));
                mProgressDialog.setContentView(ResUtils.getLayoutId("evrelio_progress_dialog"));
                mProgressDialog.setCancelable(false);
                Window  dialogWindow = mProgressDialog.getWindow();
                WindowManager.LayoutParams lp  = dialogWindow.getAttributes();
                dialogWindow.setGravity(Gravity.CENTER);
                dialogWindow.setAttributes(lp);
                mProgressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                mProgressDialog.show();
            }
        });
    }

    public void dismissProgressDialog() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skipped when the activity is finishing; onDestroy then performs the dismissal.
                if (mProgressDialog != null && mProgressDialog.isShowing() && !mActivity.isFinishing()) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
            }
        });
    }

    /**
     * 查找id.
     *
     * @param resId 欲查找的id.
     * @return 对应的view资源.
     */
    public <T extends View> T findView(int resId) {
        // Unchecked cast to the caller's type: a mismatch throws ClassCastException at the
        // assignment, and calling before the view exists fails on the null getView().
        return (T) getView().findViewById(resId);
    }

    /**
     * 进入登录界面.
     */
    public void goLogin() {
        // Opens the login screen from the application context, then closes the current host
        // activity.
        SwitchHelper.switchToLogin(EvrelioApplication.getInstance());
        finish();
    }

    /**
     * 数据加载失败时，点击按钮数据重新加载.
     */
    public void retryRequest() {

    }

    /**
     * 注销
     */
    public void logout() {
        // The in-memory flag, stored login keys and cached user info are cleared before
        // broadcasting, so receivers of LOGOUT_SUCCESS see the session already gone.
        EvrelioConstants.ISLOGIN = false;
        clearLoginInfo();
        UserInfoHelper.getInstance().clearUserInfo();
        String action = EvrelioApplication.getInstance().getPackageName().concat(WELMERIXConstants.ACTION.MESSAGE_POSTFIX);
        EvrelioHelper.sendBroadcast(action, WELMERIXConstants.RECEIVER_CODE.LOGOUT_SUCCESS, EvrelioApplication.getInstance());
    }

    private void clearLoginInfo() {
        // Overwrites the three stored keys with zero or empty values rather than removing them.
        PreferencesHelper.getInstance().putLong("USER_ID", 0L);
        PreferencesHelper.getInstance().putString("AUTO_CODE", "");
        PreferencesHelper.getInstance().putString("USER_TOKEN", "");
    }
}
