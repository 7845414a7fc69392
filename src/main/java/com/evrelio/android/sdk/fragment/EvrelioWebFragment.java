/*
 * Hosts a web page, given by a title and URL in the arguments, and connects that page to the
 * native app. Every navigation passes through webHandle and handlerUrl. A same-host URL carrying a
 * client= parameter is treated as a command: it opens native screens, copies text, uploads an
 * image, toggles auto-login or logs out. Any other URL is loaded manually with a DeviceInfo header
 * or handed to a payment handler. After each page load, the fragment reads a link from the page
 * through the local_obj bridge, which posts to mHandler to show a title-bar button, and sends the
 * stored auto-login state to the page. The lifecycle methods pause, resume and destroy the
 * WebView, and register a local broadcast receiver that finishes the fragment after logout.
 */
package com.evrelio.android.sdk.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.tandy.android.fw2.utils.DebugLog;
import com.tandy.android.fw2.utils.Helper;
import com.tandy.android.fw2.utils.JsonHelper;
import com.tandy.android.fw2.utils.NetworkHelper;
import com.tandy.android.fw2.utils.PreferencesHelper;
import com.welmerix.sdk.WELMERIXConstants;
import com.evrelio.android.sdk.Evrelio;
import com.evrelio.android.sdk.EvrelioApplication;
import com.evrelio.android.sdk.EvrelioConstants;
import com.evrelio.android.sdk.base.BaseFragment;
import com.evrelio.android.sdk.dialog.BottomMenuDialog;
import com.evrelio.android.sdk.dialog.EvrelioDialog;
import com.evrelio.android.sdk.entity.BaseEntity;
import com.evrelio.android.sdk.entity.SdcardUserEntity;
import com.evrelio.android.sdk.helper.ParamsHelper;
import com.evrelio.android.sdk.helper.SdcardUserHelper;
import com.evrelio.android.sdk.helper.SwitchHelper;
import com.evrelio.android.sdk.helper.EvrelioHelper;
import com.evrelio.android.sdk.helper.UserInfoHelper;
import com.evrelio.android.sdk.listener.JsInterface;
import com.evrelio.android.sdk.loadretry.BaseEmptyView;
import com.evrelio.android.sdk.utils.PhotoMetadataUtils;
import com.evrelio.android.sdk.utils.ResUtils;
import com.evrelio.android.sdk.utils.WeiXinPayUntils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class EvrelioWebFragment extends BaseFragment {

    /**
     * Run after every page finishes: it reads the value of the page element navgationItemUrl and
     * passes it to JsCallback.onJSCallback, the object registered as local_obj in buildWebView. If
     * the element is absent the script fails and no callback happens.
     */
    public static final String JS_GET_EXCHANGE_ACTIVITY_INFO = "javascript:window.local_obj.onJSCallback(document.getElementById('navgationItemUrl').value);";

    private BaseEmptyView mBevContentView;
    private WebView mWebView;

    private BottomMenuDialog mHeaderDialog;
    private String mJsAutoLogin = "javascript:autoLogin(%s)";
    /**
     * Name of the page's JavaScript function to call with the uploaded file URL. A
     * client=uploadfile command sets it, and reponseUploadFile reads it, so an upload response is
     * only meaningful after that command.
     */
    private String mCallBackJS = "";

    private String mTitle;
    private String mUrl;
    /**
     * isComed toggles on each payment-return URL seen in webHandle. The success screen opens only
     * on every second occurrence.
     */
    private boolean isComed, openWebPay;

    /**
     * Factory used for the first page and for every child page pushed from web commands. Child
     * pages pass an empty title so onPageFinished replaces it with the page's own title.
     */
    public static EvrelioWebFragment newInstance(String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString(WELMERIXConstants.BundleExtra.KEY_WEB_TITLE, title);
        bundle.putString(WELMERIXConstants.BundleExtra.KEY_WEB_URL, url);

        EvrelioWebFragment evrelioWebFragment = new EvrelioWebFragment();
        evrelioWebFragment.setArguments(bundle);

        return evrelioWebFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be read here, before onViewCreated calls actionLoadUrl, which needs
        // mUrl.
        obtainParams();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResUtils.getLayoutId("evrelio_web_common"), container, false);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
        // initUI must run first, because actionLoadUrl uses mBevContentView and mWebView, which it
        // looks up.
        actionLoadUrl();
    }

    @Override
    public boolean onResponseSuccess(int gact, String response, Object... extras) {
        Log.i(TAG, "onResponseSuccess: " + response);
        // Only upload responses are handled here. Every response still goes on to the base class.
        if (gact == EvrelioConstants.GACT.UPLOAD_FILE) {
            reponseUploadFile(response);
        }
        return super.onResponseSuccess(gact, response, extras);
    }

    @Override
    public boolean onResponseError(int gact, String response, VolleyError error, Object... extras) {
        if (gact == EvrelioConstants.GACT.UPLOAD_FILE) {
            dismissProgressDialog();
            showShortToast(ResUtils.getString("evrelio_toast_change_face_url"));
        }
        return super.onResponseError(gact, response, error, extras);
    }

    /**
     * Second half of the upload flow started by the uploadfile command. A result code of "0"
     * counts as success, and any other code shows the server's message. Either way the progress
     * dialog from onActivityResult is closed first.
     */
    private void reponseUploadFile(String response) {
        dismissProgressDialog();
        BaseEntity<String> baseEntity = JsonHelper.fromJson(response, new TypeToken<BaseEntity<String>>() {
        }.getType());
        String resultCode = baseEntity.getResultCode();
        String resultMessage = baseEntity.getResultMessage();
        if ("0".equals(resultCode)) {
            String uploadFileUrl = baseEntity.getData();
            // With callback "setAvatar" and data "u.png" this builds
            // javascript:setAvatar('u.png'), so the page receives the server's URL.
            String jsFunction = "javascript:" + mCallBackJS + "('" + uploadFileUrl + "')";
            mWebView.loadUrl(jsFunction);
        } else {
            showShortToast(resultMessage);
        }
    }

    /**
     * The loading view stays up until onPageFinished or onReceivedError replaces it with content,
     * error or empty. The first load carries the DeviceInfo header from getWebHeader.
     */
    private void actionLoadUrl() {
        mBevContentView.showLoading();
        mWebView.loadUrl(mUrl, getWebHeader());
        mWebView.reload();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeWebView();
        // The action is the host package name plus "_FINISH_MAIN_FRAGMENT". The logout
        // confirmation in handlerUrl sends the same string, so only fragments resumed at that
        // moment receive it and finish.
        IntentFilter intentFilter = new IntentFilter(Evrelio.getInstance().getPackageName().concat("_FINISH_MAIN_FRAGMENT"));
        LocalBroadcastManager.getInstance(EvrelioApplication.getInstance()).registerReceiver(mMainReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        pauseWebView();
        // Unregistering here pairs with the registration in onResume, so a paused fragment never
        // receives the finish broadcast.
        LocalBroadcastManager.getInstance(EvrelioApplication.getInstance()).unregisterReceiver(mMainReceiver);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destoryWebView();
        // Pending bridge messages are dropped so handleMessage never runs against views this
        // fragment no longer owns.
        if (Helper.isNotNull(mHandler)) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Helper.isNotNull(mMainReceiver)) {
            LocalBroadcastManager.getInstance(EvrelioApplication.getInstance()).unregisterReceiver(mMainReceiver);
        }
    }

    private BroadcastReceiver mMainReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Evrelio.getInstance().getPackageName().concat("_FINISH_MAIN_FRAGMENT").equals(action)) {
                finish();
            }
        }
    };

    @Override
    public String setPagerTitle() {
        return mTitle;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. Request code 0 is the one pickImageFromGallery
        // uses.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 0:
                        if (!Helper.isNull(data)) {
                            Uri uri = data.getData();
                            // The picked content URI is converted to a file path so it can be sent
                            // as a File to the upload request.
                            String path = PhotoMetadataUtils.getPhotoPathFromContentUri(EvrelioApplication.getInstance(), uri);
                            showProgressDialog();
                            // The reply comes back through onResponseSuccess or onResponseError
                            // with gact UPLOAD_FILE. Both paths dismiss the progress dialog shown
                            // just above.
                            EvrelioHelper.requestUploadFile(1, new File(path), this);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * 获取传递过来的参数
     */
    private void obtainParams() {
        // With no arguments, mTitle and mUrl stay null. A null mTitle is never replaced by the
        // page title in onPageFinished, because only "" is.
        Bundle bundle = getArguments();
        if (Helper.isNotNull(bundle)) {
            mTitle = bundle.getString(WELMERIXConstants.BundleExtra.KEY_WEB_TITLE);
            mUrl = bundle.getString(WELMERIXConstants.BundleExtra.KEY_WEB_URL);
        }
    }

    /**
     * 初始化View
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void initUI() {

        // Views are looked up by resource names through ResUtils rather than by generated R ids.
        mBevContentView = findView(ResUtils.getIdentifier("evrelio_bev_common_web_content"));
        mWebView = findView(ResUtils.getIdentifier("evrelio_wv_common_webview"));

        //设置WeView
        buildWebView();
    }

    /**
     * 设置WeView
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void buildWebView() {

        WebSettings settings = mWebView.getSettings();
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        //允许使用windows.open
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        // 以概览模式加载页面
        settings.setLoadWithOverviewMode(true);
        // 支持使用LocalStorage
        settings.setDomStorageEnabled(true);
        //不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The cache mode above makes each load go to the network.
        settings.setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // These setters are called by reflection, so a missing method only logs a stack trace
        // instead of failing the fragment.
        methodInvoke(settings, "setAllowUniversalAccessFromFileURLs", new Class[]{boolean.class}, new Object[]{false});
        methodInvoke(settings, "setAllowFileAccessFromFileURLs", new Class[]{boolean.class}, new Object[]{false});
        // The plugin setters are attempted by reflection only below JELLY_BEAN_MR2.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            methodInvoke(settings, "setPluginState", new Class[]{WebSettings.PluginState.class}, new Object[]{WebSettings.PluginState.ON});
            methodInvoke(settings, "setPluginsEnabled", new Class[]{boolean.class}, new Object[]{true});
        }
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        mWebView.setWebViewClient(new CommonWebViewClient());
        mWebView.setWebChromeClient(new CommonWebChromeClient());
        // The name local_obj must match window.local_obj in JS_GET_EXCHANGE_ACTIVITY_INFO.
        mWebView.addJavascriptInterface(new JsCallback(), "local_obj");
    }

    /**
     * Bridge object exposed to page JavaScript. Its method is invoked on a WebView background
     * thread, not the main thread.
     */
    public class JsCallback implements JsInterface {
        /**
         * js调用java函数的接口
         */
        @Override
        @JavascriptInterface
        public void onJSCallback(String data) {
            // Only non-empty http or https values are forwarded. Anything else is ignored
            // silently.
            if (Helper.isNotEmpty(data) && (data.startsWith("http://") || data.startsWith("https://"))) {
                Message msg = new Message();
                msg.obj = data;
                msg.what = 0;
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Moves bridge callbacks onto the main thread, where views can be touched. It uses the looper
     * of the thread that created the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    final String data = (String) msg.obj;
                    // Message 0 reveals the right-hand title-bar image. Clicking it opens the
                    // received URL in a new instance of this fragment with an empty title.
                    ImageView imvTitleQuestion = findView(ResUtils.getIdentifier("evrelio_imv_pager_right"));
                    imvTitleQuestion.setVisibility(View.VISIBLE);
                    imvTitleQuestion.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            start(newInstance("", data));
                        }
                    });
                    break;
            }
        }

    };

    /**
     * Built fresh for every load, so each request carries the current value from
     * ParamsHelper.getHttpHeader.
     */
    private HashMap<String, String> getWebHeader() {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("DeviceInfo", ParamsHelper.getHttpHeader());
        return headers;
    }

    @Override
    public void retryRequest() {
        super.retryRequest();
        // Retry reloads the original mUrl, not the page that failed.
        actionLoadUrl();
    }

    class CommonWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Both overloads share webHandle, so older and newer WebViews route URLs the same way.
            return webHandle(view, url);
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            return webHandle(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            view.requestFocus();
            // A null activity counts as no error. Otherwise an error page title shows the error or
            // empty view instead of the content.
            if (isWebViewTitleFindErrorPager(view)) {
                showError();
            } else {
                mBevContentView.showContent();
            }
            // Only an explicit empty title is replaced by the loaded page's title, and the
            // title-bar text is updated to match.
            if ("".equals(mTitle)) {
                mTitle = view.getTitle();
                TextView txvTitle = findView(ResUtils.getIdentifier("evrelio_txv_pager_title"));
                txvTitle.setText(mTitle);
            }
            // Run on every finished load, so the title-bar button reflects whichever page has
            // loaded most recently.
            mWebView.loadUrl(JS_GET_EXCHANGE_ACTIVITY_INFO);
            autoLoginCheckJsTask();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            showError();
        }

        //证书校验失败时取消加载
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }
    }

    /**
     * Always returns true, so the WebView never navigates by itself. A URL is either a command
     * consumed by handlerUrl, a payment or return URL handled natively, or reloaded by this code
     * with the DeviceInfo header.
     */
    private boolean webHandle(WebView view, String url) {
        boolean isHandled = false;
        Log.i(TAG, "shouldOverrideUrlLoading: " + url);
        isHandled = handlerUrl(url);
        if (!isHandled) {
            isHandled = true;
            // The download prefix and the final branch behave identically: both reload the URL
            // with headers.
            if (url.startsWith("https://downloads.example/")) {
                view.loadUrl(url, getWebHeader());
            } else if (url.startsWith("https://wx.tenpay.com")) {
                WeiXinPayUntils weiXinPayUntils = new WeiXinPayUntils(mActivity, true);
                weiXinPayUntils.showWeiXinView(url);
            } else if (url.startsWith("alipays://platformapi/")) {
                EvrelioHelper.openPayChannel(url, EvrelioApplication.getInstance());
            } else if (url.indexOf("Pay/alipayreturn") != -1) {
                if (isComed) {
                    start(EvrelioRechargeSuccessFragment.newInstance());
                    isComed = false;
                } else {
                    isComed = true;
                }
            } else {
                view.loadUrl(url, getWebHeader());
            }
        }
        return isHandled;
    }

    /**
     * EasyPermissions calls this public no-argument method again once RC_WR_EXTERNAL_STORAGE is
     * granted. The auto-login state lives in external storage, so both permissions are needed.
     */
    @AfterPermissionGranted(RC_WR_EXTERNAL_STORAGE)
    public void autoLoginCheckJsTask() {
        String[] perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

        if (EasyPermissions.hasPermissions(EvrelioApplication.getInstance(), perms)) {
            autoLoginCheckJs();
        } else {
            EasyPermissions.requestPermissions(this, ResUtils.getString("evrelio_permission_read_write_external_storge"),
                    RC_WR_EXTERNAL_STORAGE, perms);
        }
    }

    /**
     * Pushes the stored auto-login flag for the saved USER_ID into the page as autoLogin(1) or
     * autoLogin(0). If no stored entry exists for that id, the page gets no call.
     */
    private void autoLoginCheckJs() {
        long userId = PreferencesHelper.getInstance().getLong("USER_ID");
        SdcardUserEntity sdcardUserEntity = SdcardUserHelper.getInstance().getSdcardUserEntity(userId);

        if (Helper.isNotNull(sdcardUserEntity)) {
            boolean autoLogin = sdcardUserEntity.isAutoLogin();
            if (autoLogin) {
                mWebView.loadUrl("javascript:autoLogin(1)");
            } else {
                mWebView.loadUrl("javascript:autoLogin(0)");
            }
        }
    }

    /**
     * A failure with the network available shows the error view. Without a network it shows the
     * empty view, which lets the user tell the two causes apart.
     */
    private void showError() {
        if (NetworkHelper.isNetworkAvailable(EvrelioApplication.getInstance())) {
            mBevContentView.showError();
        } else {
            mBevContentView.showEmpty();
        }

    }

    /**
     * 处理跳转URL
     */
    private boolean handlerUrl(String url) {
        String handleUrl = Uri.decode(url);
        boolean isHandle = false;
        // 只接受本页面所在主机的页面发出的指令
        String pageHost = Uri.parse(String.valueOf(mWebView.getUrl())).getHost();
        // The current WebView URL and mUrl must share a host. A null current URL becomes the
        // string "null", which has no host, so no command runs. Matching is done on the decoded
        // URL, so an encoded client%3D also counts.
        if (handleUrl.contains("client=") && pageHost != null && pageHost.equals(Uri.parse(mUrl).getHost())) {
            isHandle = true;
            UrlQuerySanitizer urlQuerySanitizer = new UrlQuerySanitizer();
            urlQuerySanitizer.setAllowUnregisteredParamaters(true);

            // The sanitizer reads parameters from the decoded URL with unregistered names allowed.
            // An unknown client value still returns true and is consumed without effect.
            urlQuerySanitizer.parseUrl(handleUrl);
            String client = urlQuerySanitizer.getValue("client");
            if ("changenickname".equals(client)) {
                // The nickname is read from the raw URL because getQueryParameter does its own
                // decoding.
                Uri uri = Uri.parse(url);
                String nickname = uri.getQueryParameter("NickName");
                UserInfoHelper.getInstance().updateNickname(nickname);
            } else if ("modifypassword".equals(client)) {
                start(EvrelioChangePasswdFragment.newInstance());
            } else if ("bindphone".equals(client)) {

            } else if ("modifyphone".equals(client)) {
                start(EvrelioUnbindMobileFragment.newInstance());
            } else if ("push".equals(client)) {
                // The push, option and autologin commands open the command URL itself in a new
                // fragment with an empty title, so that page's title is used.
                start(newInstance("", url));
            } else if ("copy".equals(client)) {
                String copyValue = urlQuerySanitizer.getValue("copyvalue");
                ClipboardManager myClipboard = (ClipboardManager) EvrelioApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData myClip = ClipData.newPlainText("text", copyValue);
                myClipboard.setPrimaryClip(myClip);
                showShortToast(ResUtils.getString("evrelio_toast_copy_success"));
            } else if ("login".equals(client)) {
                SwitchHelper.switchToLogin(EvrelioApplication.getInstance());
                finish();
            } else if ("uploadfile".equals(client)) {
                // The callback name is saved before the dialog opens. It is used later in
                // reponseUploadFile after the picker and upload finish.
                mCallBackJS = urlQuerySanitizer.getValue("callback");
                slectUploadImage();
            } else if ("refresh".equals(client)) {
                mWebView.reload();
            } else if ("autologin".equals(client)) {
                // Only act=check or act=uncheck change anything. The page and the stored state are
                // updated together so autoLoginCheckJs later reports the same value.
                String act = urlQuerySanitizer.getValue("act");
                long userId = PreferencesHelper.getInstance().getLong("USER_ID");
                if ("check".equals(act)) {
                    mWebView.loadUrl("javascript:autoLogin(1)");
                    SdcardUserHelper.getInstance().changeAutoLoginState(userId, true);
                } else if ("uncheck".equals(act)) {
                    mWebView.loadUrl("javascript:autoLogin(0)");
                    SdcardUserHelper.getInstance().changeAutoLoginState(userId, false);
                }
            } else if ("update".equals(client)) {
                //下载apk地址然后调用系统浏览器下载升级
                EvrelioHelper.downApkWithBrowse(url, EvrelioApplication.getInstance());
            } else if ("option".equals(client)) {
                start(EvrelioWebFragment.newInstance("", url));
            } else if ("loginout".equals(client)) {
                // Confirming clears the session, opens login and broadcasts the finish action.
                // Every resumed instance of this fragment, this one included, then finishes
                // through mMainReceiver.
                new EvrelioDialog(getActivity()).builder().setTitle("提示").setMsg("确定是否退出登录？").setLeftButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).setRightButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        logout();
                        goLogin();
                        Intent intent = new Intent(Evrelio.getInstance().getPackageName().concat("_FINISH_MAIN_FRAGMENT"));
                        LocalBroadcastManager.getInstance(EvrelioApplication.getInstance()).sendBroadcast(intent);
                    }
                }).show();
            }

        }
        return isHandle;
    }

    /**
     * Bottom menu with a single gallery entry. It dismisses itself before launching the picker.
     */
    private void slectUploadImage() {
        mHeaderDialog = new BottomMenuDialog.Builder(mActivity)
                .addMenu(ResUtils.getString("evrelio_lable_select_header_from_photo"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mHeaderDialog.dismiss();
                        pickImageFromGallery();
                    }
                })
                .create();
        mHeaderDialog.show();
    }

    /**
     * From KITKAT on, the document picker is used, and older versions use GET_CONTENT. Both are
     * limited to openable images. If no app handles the intent, only a stack trace is printed.
     */
    private void pickImageFromGallery() {
        try {
            Intent intent = new Intent();
            intent.setType("image/*");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            } else {
                intent.setAction(Intent.ACTION_GET_CONTENT);
            }
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Request code 0 is the value onActivityResult checks for.
            startActivityForResult(intent, 0);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls a public method by name and swallows every failure. It always returns null, so callers
     * cannot tell whether the call happened.
     */
    private final static Object methodInvoke(Object obj, String method, Class<?>[] parameterTypes,
                                             Object[] args) {
        try {
            Method m = obj.getClass().getMethod(method, parameterTypes);
            m.invoke(obj, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Detects the WebView's built-in error page by comparing its title with two localized error
     * titles. A null view is treated as an error.
     */
    private boolean isWebViewTitleFindErrorPager(WebView view) {
        if (Helper.isNull(mActivity)) {
            return false;
        }

        if (Helper.isNull(view)) {
            return true;
        } else if ("找不到网页".equals(view.getTitle()) || "Webpage not available".equals(view.getTitle())) {
            return true;
        }
        return false;
    }

    class CommonWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }
    }

    /**
     * ************************************************WEBVIEW相关操作开始***************************************
     */
    private void resumeWebView() {
        // The WebView is paused and resumed by reflective calls to onPause and onResume. After
        // destoryWebView the null field makes both calls return early.
        if (Helper.isNull(mWebView)) {
            return;
        }
        try {
            mWebView.getClass().getMethod("onResume").invoke(mWebView, (Object[]) null);
        } catch (Exception e) {
            DebugLog.e(e.toString());
        }
    }

    private void pauseWebView() {
        if (Helper.isNull(mWebView)) {
            return;
        }
        try {
            mWebView.getClass().getMethod("onPause").invoke(mWebView, (Object[]) null);
        } catch (Exception e) {
            DebugLog.e(e.toString());
        }
    }

    private void destoryWebView() {
        if (Helper.isNull(mWebView)) {
            return;
        }
        // The view is detached from its parent before destroy(). The field is then cleared so the
        // lifecycle helpers skip it.
        ViewGroup viewGroup = (ViewGroup) mWebView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(mWebView);
        }
        mWebView.destroy();
        mWebView = null;
    }

}
