/*
 * Login screen that fills in the last saved account, checks the typed account and password, and
 * sends a login request with the password passed through MD5.md5. Storage permission is needed
 * before the saved account list is read and before a login starts. Phone-state permission is
 * needed before the request itself is sent. A successful login saves the session and the account
 * entry, then requests user info, and only a complete user-info reply reports success and closes
 * the screen. The loginCallback flag and the login button's colour and enabled state change
 * together to block repeat taps while a request is in flight, and every failure path restores
 * them.
 */
package com.evrelio.android.sdk.fragment;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.tandy.android.fw2.utils.Helper;
import com.tandy.android.fw2.utils.JsonHelper;
import com.tandy.android.fw2.utils.PreferencesHelper;
import com.tandy.android.fw2.utils.encrypt.MD5;
import com.evrelio.android.sdk.Evrelio;
import com.evrelio.android.sdk.EvrelioApplication;
import com.evrelio.android.sdk.EvrelioConstants;
import com.evrelio.android.sdk.base.BaseFragment;
import com.evrelio.android.sdk.data.DataRequestCreator;
import com.evrelio.android.sdk.data.EvrelioLoginAccount;
import com.evrelio.android.sdk.data.EvrelioUserInfo;
import com.evrelio.android.sdk.entity.BaseEntity;
import com.evrelio.android.sdk.entity.SdcardUserEntity;
import com.evrelio.android.sdk.entity.UserInfoDataEntity;
import com.evrelio.android.sdk.entity.UserInfoEntity;
import com.evrelio.android.sdk.entity.UserRegisterEntity;
import com.evrelio.android.sdk.helper.SdcardUserHelper;
import com.evrelio.android.sdk.helper.EvrelioHelper;
import com.evrelio.android.sdk.helper.UserInfoHelper;
import com.evrelio.android.sdk.popup.UserListPopupWindow;
import com.evrelio.android.sdk.utils.ResUtils;
import com.evrelio.android.sdk.widget.RoundButton;
import com.evrelio.android.sdk.widget.EvrelioClearEditText;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class EvrelioLoginFragment extends BaseFragment
		implements View.OnClickListener, UserListPopupWindow.UserListItemClickListener,
		EasyPermissions.PermissionCallbacks {

	private static final int RC_WR_EXTERNAL_STORAGE_GOLOGINNOW = 123;

	/**
	 * Request code for the storage permission needed to read the saved account list. A grant
	 * re-runs initUserListTask.
	 */
	private static final int RC_WR_EXTERNAL_STORAGE_USER = 124;

	/**
	 * Attaches an empty argument Bundle; the fragment reads no arguments.
	 */
	public static EvrelioLoginFragment newInstance() {
		Bundle args = new Bundle();

		EvrelioLoginFragment fragment = new EvrelioLoginFragment();
		fragment.setArguments(args);
		return fragment;
	}

	private EvrelioClearEditText mEdtUser;
	private EvrelioClearEditText mEdtPasswd;
	private CheckBox mChRememberPasswd;
	private CheckBox mChAutoLogin;
	private UserListPopupWindow mUserListPop;
	private ImageView mImvUserArrow;
	private ArrayList<SdcardUserEntity> mUserList = new ArrayList<>();
	private ImageView mImageView;
	private RoundButton mTxvLogin;

	private TextView mRegisterMobile;
	private TextView mRegisterQuick;

	private View line_1;
	private View line_2;

	/**
	 * True when no login is in flight. goLoginNow sets it false when it disables the button. It
	 * goes back to true on any error response, on a denied phone-state permission, on a non-"0"
	 * login result and on any user-info response.
	 */
	private boolean loginCallback = true;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(ResUtils.getLayoutId("evrelio_frag_login"), container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initUI();
		initUserListTask();
	}

	/**
	 * Routes each successful network reply by its gact code to the matching parser. Every reply
	 * still reaches the base handler, and the base handler's return value is returned.
	 */
	@Override
	public boolean onResponseSuccess(int gact, String response, Object... extras) {
		if (gact == EvrelioConstants.GACT.USER_INFO) {
			responseUserInfo(response);
		} else if (gact == EvrelioConstants.GACT.LOGIN_ACCOUNT) {
			responseLogin(response);
		}
		return super.onResponseSuccess(gact, response, extras);
	}

	/**
	 * Any failed request, whether login or user info, ends the in-flight state: the dialog is
	 * dismissed and the red, enabled button comes back.
	 */
	@Override
	public boolean onResponseError(int gact, String response, VolleyError error, Object... extras) {
		dismissProgressDialog();
		loginCallback = true;
		mTxvLogin.setBackgroundResource(ResUtils.getDrawableId("evrelio_solid_red"));
		mTxvLogin.setEnabled(true);
		return super.onResponseError(gact, response, error, extras);
	}

	/**
	 * Only a phone-state denial needs this reset, because that permission is requested after
	 * goLoginNow has shown the dialog and disabled the button. Storage denials happen before
	 * either of those steps.
	 */
	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		super.onPermissionsDenied(requestCode, perms);
		if (requestCode == RC_READ_PHONE_STATE_0) {
			dismissProgressDialog();
			loginCallback = true;
			mTxvLogin.setBackgroundResource(ResUtils.getDrawableId("evrelio_solid_red"));
			mTxvLogin.setEnabled(true);
		}
	}

	@Override
	public void onUserListItemClick(SdcardUserEntity entity) {
		if (Helper.isNotNull(entity)) {
			fillUserText(entity);
		}
	}

	/**
	 * Once the popup reports no entries left, the arrow is hidden so an empty list cannot be
	 * opened.
	 */
	@Override
	public void onUserListItemDelete(SdcardUserEntity entity, int leftCount) {
		if (leftCount == 0) {
			mImvUserArrow.setVisibility(View.GONE);
		}
	}


	/**
	 * View ids come from ResUtils at runtime and are not compile-time constants, so they are
	 * matched with an if-chain instead of a switch.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == ResUtils.getIdentifier("evrelio_txv_go_login")) {
			goLoginNowTask();
		} else if (id == ResUtils.getIdentifier("evrelio_txv_register_mobile")) {
			start(EvrelioRegisterMobileFragment.newInstance());
		} else if (id == ResUtils.getIdentifier("evrelio_txv_register_quick")) {
			start(EvrelioRegisterAutoFragment.newInstance());
		} else if (id == ResUtils.getIdentifier("evrelio_txv_forget_passwd")) {
			start(EvrelioForgetPasswdFragment.newInstance());
		} else if (id == ResUtils.getIdentifier("evrelio_imv_user_arrow")) {
			showUserList();
		}
	}


	/**
	 * The popup is created on first use, sized to the width of the input row as measured at that
	 * moment, after layout. Later taps toggle it. A non-empty typed account is passed in so the
	 * popup can mark it.
	 */
	private void showUserList() {
		if (Helper.isNull(mUserListPop)) {
			mUserListPop = new UserListPopupWindow(mActivity, findView(ResUtils.getIdentifier("evrelio_lin_user_input")).getWidth());
			mUserListPop.setOnUserListItemClickListener(this);
		}
		if (!mUserListPop.isShowing()) {
			String accout = mEdtUser.getText().toString();
			if (Helper.isNotEmpty(accout)) {
				mUserListPop.setCurrentAccout(accout);
			}
			mUserListPop.showOnAnchor(findView(ResUtils.getIdentifier("evrelio_lin_user_input")), 2, 3);
		} else {
			mUserListPop.dismiss();
		}
	}

	/**
	 * Reports the back press as handled, so back does not leave this screen.
	 */
	@Override
	public boolean onBackPressedSupport() {

		return true;
	}

	@AfterPermissionGranted(RC_WR_EXTERNAL_STORAGE_USER)
	public void initUserListTask() {
		String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
		if (EasyPermissions.hasPermissions(EvrelioApplication.getInstance(), perms)) {
			initUserList();
		} else {
			EasyPermissions.requestPermissions(this, ResUtils.getString("evrelio_permission_read_write_external_storge"), RC_WR_EXTERNAL_STORAGE_USER, perms);
		}
	}

	/**
	 * Clears the list first so a rerun after a permission grant does not add duplicate entries. An
	 * empty store hides the dropdown arrow. Otherwise the first entry of the list, as ordered by
	 * update time, is filled in.
	 */
	private void initUserList() {
		mUserList.clear();
		mUserList.addAll(SdcardUserHelper.getInstance().getUserListOrderForUpdateTime());
		if (Helper.isEmpty(mUserList)) {
			mImvUserArrow.setVisibility(View.GONE);
		} else {
			SdcardUserEntity lastUserEntity = mUserList.get(0);
			fillUserText(lastUserEntity);
		}
	}

	/**
	 * A saved password fills the field and checks "remember". An empty one only unchecks the box.
	 * The auto-login box always mirrors the entry.
	 */
	private void fillUserText(SdcardUserEntity userEntity) {
		mEdtUser.setText(userEntity.getUser());

		String passwd = userEntity.getPasswd();
		if (Helper.isNotEmpty(passwd)) {
			mEdtPasswd.setText(passwd);
			mChRememberPasswd.setChecked(true);
		} else {
			mChRememberPasswd.setChecked(false);
		}
		mChAutoLogin.setChecked(userEntity.isAutoLogin());
	}


	@AfterPermissionGranted(RC_WR_EXTERNAL_STORAGE_GOLOGINNOW)
	public void goLoginNowTask() {
		String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
		if (EasyPermissions.hasPermissions(EvrelioApplication.getInstance(), perms)) {
			goLoginNow();
		} else {
			EasyPermissions.requestPermissions(this, ResUtils.getString("evrelio_permission_read_write_external_storge"), RC_WR_EXTERNAL_STORAGE_GOLOGINNOW, perms);
		}
	}


	/**
	 * Also re-run by the phone-state grant for RC_READ_PHONE_STATE_0, a request code that is not
	 * declared in this class. A re-run shows the dialog again and repeats validation before
	 * sending.
	 */
	@AfterPermissionGranted(RC_READ_PHONE_STATE_0)
	private void goLoginNow() {
		String accout = mEdtUser.getText().toString();
		String passwd = mEdtPasswd.getText().toString();
		if (Helper.isEmpty(accout)) {
			showShortToast(ResUtils.getString("evrelio_toast_account_cannot_empty"));
		} else if (Helper.isEmpty(passwd)) {
			showShortToast(ResUtils.getString("evrelio_toast_passwd_cannot_empty"));
		} else {

			// The dialog is shown before the phone-state check. If that permission is then
			// requested, the dialog stays up until a grant re-runs this method or a denial clears
			// it.
			showProgressDialog();

			// The user type is "1" for an account that EvrelioHelper.isMobileNO accepts and "2"
			// for any other. For example, a plain username goes out as type "2".
			if (EvrelioHelper.isMobileNO(accout)) {
				requestLoginTask("1", accout, MD5.md5(passwd));
			} else {
				requestLoginTask("2", accout, MD5.md5(passwd));
			}
			// The guard means a second tap while loginCallback is false sends the request but does
			// not toggle the button again.
			if (loginCallback) {
				mTxvLogin.setBackgroundResource(ResUtils.getDrawableId("evrelio_solid_gray"));
				mTxvLogin.setEnabled(false);
				loginCallback = false;
			}
		}
	}


	/**
	 * Binds views, sets register-link visibility and the logo, and leaves the login button red and
	 * enabled.
	 */
	private void initUI() {
		mEdtUser = findView(ResUtils.getIdentifier("evrelio_edt_user"));
		mEdtPasswd = findView(ResUtils.getIdentifier("evrelio_edt_passwd"));

		mImvUserArrow = findView(ResUtils.getIdentifier("evrelio_imv_user_arrow"));

		mChRememberPasswd = findView(ResUtils.getIdentifier("evrelio_cb_remenber_passwd"));
		mChAutoLogin = findView(ResUtils.getIdentifier("evrelio_cb_auto_login"));

		mChRememberPasswd = findView(ResUtils.getIdentifier("evrelio_cb_remenber_passwd"));
		mChAutoLogin = findView(ResUtils.getIdentifier("evrelio_cb_auto_login"));

		mImageView = findView(ResUtils.getIdentifier("evrelio_logo_img"));

		mRegisterMobile = findView(ResUtils.getIdentifier("evrelio_txv_register_mobile"));
		mRegisterQuick = findView(ResUtils.getIdentifier("evrelio_txv_register_quick"));

		line_1 = findView(ResUtils.getIdentifier("line_1"));
		line_2 = findView(ResUtils.getIdentifier("line_2"));

		// When RState is 0, INVISIBLE hides the register links and separators but keeps their
		// space, so the layout does not shift.
		if (EvrelioConstants.RState == 0) {
			mRegisterMobile.setVisibility(View.INVISIBLE);
			mRegisterQuick.setVisibility(View.INVISIBLE);
			line_1.setVisibility(View.INVISIBLE);
			line_2.setVisibility(View.INVISIBLE);
		} else {
			mRegisterMobile.setVisibility(View.VISIBLE);
			mRegisterQuick.setVisibility(View.VISIBLE);
			line_1.setVisibility(View.VISIBLE);
			line_2.setVisibility(View.VISIBLE);
		}
		// With changeIcon set, the logo is decoded from the file path stored under "SDKLogo". A
		// missing or unreadable file makes decodeFile return null, and the bundled SDK logo is
		// shown instead.
		if(EvrelioConstants.changeIcon) {
			Bitmap bitmap = BitmapFactory.decodeFile(PreferencesHelper.getInstance().getString("SDKLogo"));
			if (bitmap != null) {
				mImageView.setImageBitmap(bitmap);
			} else {
				mImageView.setImageResource(ResUtils.getDrawableId("evrelio_sdk_login_logo"));
			}
		}else {
			// Without changeIcon, a promote id equal to "0" selects a different bundled logo.
			if ("0".equals(Evrelio.getInstance().getPromoteID())) {
				mImageView.setImageResource(ResUtils.getDrawableId("evrelio_login_logo"));
			} else {
				mImageView.setImageResource(ResUtils.getDrawableId("evrelio_sdk_login_logo"));
			}
		}
		mTxvLogin = findView(ResUtils.getIdentifier("evrelio_txv_go_login"));
		mTxvLogin.setBackgroundResource(ResUtils.getDrawableId("evrelio_solid_red"));
		mTxvLogin.setEnabled(true);

		mImvUserArrow.setOnClickListener(this);
		mTxvLogin.setOnClickListener(this);
		findView(ResUtils.getIdentifier("evrelio_txv_register_mobile")).setOnClickListener(this);
		findView(ResUtils.getIdentifier("evrelio_txv_register_quick")).setOnClickListener(this);
		findView(ResUtils.getIdentifier("evrelio_txv_forget_passwd")).setOnClickListener(this);

		// fix checkbox click padding
		EvrelioHelper.checkBoxPadding(mChRememberPasswd);
		EvrelioHelper.checkBoxPadding(mChAutoLogin);
	}


	/**
	 * A resultCode of "0" means success. The button is not re-enabled here on success; it stays
	 * disabled until the user-info reply arrives.
	 */
	private void responseLogin(String response) {
		dismissProgressDialog();
		BaseEntity<UserRegisterEntity> baseEntity = JsonHelper.fromJson(response, new TypeToken<BaseEntity<UserRegisterEntity>>() {
		}.getType());
		String resultCode = baseEntity.getResultCode();
		String resultMessage = baseEntity.getResultMessage();
		if ("0".equals(resultCode)) {
			UserRegisterEntity userRegisterEntity = baseEntity.getData();
			Evrelio.getInstance().saveLoginInfo(userRegisterEntity);

			// Stores the account with the current time as its update time, so the ordering in
			// initUserList reflects this login. The password field text is saved only when
			// "remember" is checked.
			SdcardUserEntity sdcardUserEntity = new SdcardUserEntity();
			sdcardUserEntity.setUserId(userRegisterEntity.getUserID());
			sdcardUserEntity.setUser(mEdtUser.getText().toString());
			if(mChRememberPasswd.isChecked()) {
				sdcardUserEntity.setPasswd(mEdtPasswd.getText().toString());
			}
			sdcardUserEntity.setAutoLogin(mChAutoLogin.isChecked());
			sdcardUserEntity.setUpdatetime(new Date().getTime());
			SdcardUserHelper.getInstance().saveUserListForStorage(sdcardUserEntity);
			
			EvrelioHelper.toAuthentication(userRegisterEntity.getIsRealName(), userRegisterEntity.getRealNameProcess());

			requestUserInfo();
		} else {
			showShortToast(resultMessage);
			loginCallback = true;
			mTxvLogin.setBackgroundResource(ResUtils.getDrawableId("evrelio_solid_red"));
			mTxvLogin.setEnabled(true);
		}
	}


	/**
	 * Sends the login request, with this fragment receiving the reply through onResponseSuccess
	 * and onResponseError.
	 */
	private void requestLogin(String userType, String accout, String passwd) {
		new DataRequestCreator()
			.setRequestQT(new EvrelioLoginAccount(userType, accout, passwd))
			.setResponseListener(this)
			.commit();
	}

	/**
	 * Without READ_PHONE_STATE, the request is not sent. The permission is requested instead, and
	 * a grant re-runs goLoginNow.
	 */
	private void requestLoginTask(String userType, String accout, String passwd) {
		if (EasyPermissions.hasPermissions(EvrelioApplication.getInstance(), Manifest.permission.READ_PHONE_STATE)) {
			requestLogin(userType, accout, passwd);
		} else {
			EasyPermissions.requestPermissions(this, ResUtils.getString("evrelio_permission_read_phone_state"), RC_READ_PHONE_STATE_0, Manifest.permission.READ_PHONE_STATE);
		}
	}


	/**
	 * Resets the button state before parsing, for any user-info reply. The screen finishes only
	 * when the code is "0" and both the data and its user info are non-null. A "0" reply missing
	 * either object leaves the screen open with no toast.
	 */
	private void responseUserInfo(String response) {
		loginCallback = true;
		mTxvLogin.setBackgroundResource(ResUtils.getDrawableId("evrelio_solid_red"));
		mTxvLogin.setEnabled(true);
		BaseEntity<UserInfoDataEntity> baseEntity = JsonHelper.fromJson(response, new TypeToken<BaseEntity<UserInfoDataEntity>>() {
		}.getType());
		String resultCode = baseEntity.getResultCode();
		String resultMessage = baseEntity.getResultMessage();
		if ("0".equals(resultCode)) {
			UserInfoDataEntity userInfoDataEntity = baseEntity.getData();
			if (!Helper.isNull(userInfoDataEntity)) {
				UserInfoEntity userInfoEntity = userInfoDataEntity.getUserInfo();
				if (Helper.isNotNull(userInfoEntity)) {
					UserInfoHelper.getInstance().setUserInfo(userInfoEntity);
					Evrelio.getInstance().sendLoginSuccess();
					finish();
				}
			}
		} else {
			showShortToast(resultMessage);
		}
	}

	/**
	 * Second request of the login flow, sent only after a successful login response has saved the
	 * session.
	 */
	private void requestUserInfo() {
		new DataRequestCreator()
			.setRequestQT(new EvrelioUserInfo())
			.setResponseListener(this)
			.commit();
	}


}
