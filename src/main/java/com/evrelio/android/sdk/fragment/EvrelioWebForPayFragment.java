/*
 * Hosts a payment web page in a WebView inside a fragment and turns the page's navigations into
 * native actions. Every navigation passes through webHandle: same-host "client" command URLs are
 * handled by handlerUrl, payment URLs are handed to WeChat or Alipay helpers, and all others are
 * reloaded with a DeviceInfo header. After each page load, a script reads a hidden page field back
 * through the JsCallback bridge, and mHandler shows a title button for it on the UI thread; the
 * auto-login state is also pushed into the page. Image uploads run from an "uploadfile" command
 * through the gallery picker, onActivityResult and the upload response, which ends in a JavaScript
 * callback named by the page.
 */
package com.evrelio.android.sdk.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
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
import com.evrelio.android.sdk.EvrelioApplication;
import com.evrelio.android.sdk.EvrelioConstants;
import com.evrelio.android.sdk.base.BaseFragment;
import com.evrelio.android.sdk.dialog.BottomMenuDialog;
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

/**
 * 带标题的WebView
 */
public class EvrelioWebForPayFragment extends BaseFragment {

    private View mNavLay;
    private WebView mWebView;
    private BaseEmptyView mBevContentView;
    private TextView mCloseView;
    /**
     * Two-step latch for "Pay/alipayreturn" URLs: the first match only sets it, and the second
     * match shows the recharge-success page and clears it.
     */
    private boolean isComed;
    /**
     * Kept in a field so the menu item's click listener can dismiss the same dialog it belongs to.
     */
    private BottomMenuDialog mHeaderDialog;

    /**
     * Injected after every page load; it reads the value of the page element with id
     * navgationItemUrl and hands it to JsCallback.onJSCallback through the bridge object
     * registered as "local_obj".
     */
    public static final String JS_GET_EXCHANGE_ACTIVITY_INFO = "javascript:window.local_obj.onJSCallback(document.getElementById('navgationItemUrl').value);";

    /**
     * Argument keys shared by newInstance, which writes them, and obtainParams, which reads them
     * back.
     */
    private static final String KEY_WEB_TITLE = "KEY_WEB_TITLE";
    private static final String KEY_WEB_URL = "KEY_WEB_URL";

    /**
     * 要显示的Url
     */
    private String mUrl;
    /**
     * An empty title means "use the page's own title", which onPageFinished fills in after the
     * first load.
     */
    private String mTitle;
    private boolean openWebPay;
    private String mJsAutoLogin = "javascript:autoLogin(%s)";

    /**
     * Name of the page's JavaScript function that receives the uploaded file's address; it is set
     * by the "uploadfile" command and read when the upload response arrives.
     */
    private String mCallBackJS = "";

    /**
     * Nested pages opened from this fragment pass an empty title, so they take their title from
     * the loaded page.
     */
    public static EvrelioWebForPayFragment newInstance(String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_WEB_TITLE, title);
        bundle.putString(KEY_WEB_URL, url);
        EvrelioWebForPayFragment fragment = new EvrelioWebForPayFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate so that mTitle and mUrl are set before onViewCreated, where initUI
        // reads mTitle and actionLoadUrl loads mUrl.
        obtainParams();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is found by name at runtime, so the ids used in initUI must exist in that
        // named layout.
        return inflater.inflate(ResUtils.getLayoutId("evrelio_pay_web_common"), container, false);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initUI must come first because it finds mWebView and installs the clients and the JS
        // bridge that the first load depends on.
        initUI();
        actionLoadUrl();
    }

    @Override
    public boolean onResponseSuccess(int gact, String response, Object... exts) {
        Log.i(TAG, "onResponseSuccess: " + response);
        // Only the upload request is handled here; any other request code falls through to the
        // base class unchanged.
        switch (gact) {
            case EvrelioConstants.GACT.UPLOAD_FILE:
                reponseUploadFile(response);
                break;
            default:
                break;
        }
        return super.onResponseSuccess(gact, response, exts);
    }

    @Override
    public boolean onResponseError(int gact, String response, VolleyError error, Object... exts) {
        switch (gact) {
            case EvrelioConstants.GACT.UPLOAD_FILE:
                // On a failed upload the progress dialog opened in onActivityResult is closed, and
                // a fixed message is shown instead of the server's text.
                dismissProgressDialog();
                showShortToast(ResUtils.getString("evrelio_toast_change_face_url"));
                break;
            default:
                break;
        }
        return super.onResponseError(gact, response, error, exts);
    }

    /**
     * Parses the body as a BaseEntity wrapping a string; a result code of "0" counts as success
     * and its data is the stored file's address.
     */
    private void reponseUploadFile(String response) {
        dismissProgressDialog();
        BaseEntity<String> baseEntity = JsonHelper.fromJson(response, new TypeToken<BaseEntity<String>>() {
        }.getType());

        String resultCode = baseEntity.getResultCode();
        String resultMessage = baseEntity.getResultMessage();
        // For example, with mCallBackJS "onUpload" and data "a/b.png", the page runs
        // javascript:onUpload('a/b.png'); for any other code the server's message is shown as a
        // toast.
        if ("0".equals(resultCode)) {
            String strFaceUrl = baseEntity.getData();
            String url = "javascript:" + mCallBackJS + "('" + strFaceUrl + "')";
            //做返回上传文件 图片地址
            mWebView.loadUrl(url);
        } else {
            showShortToast(resultMessage);
        }
    }

    /**
     * The loading view stays up until onPageFinished swaps it for the content or for an error
     * view, or until onReceivedError shows an error.
     */
    private void actionLoadUrl() {
        // 显示加载
        mBevContentView.showLoading();
        //加载 URL
        mWebView.loadUrl(mUrl, getWebHeader());
        mWebView.reload();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeWebView();
    }

    @Override
    public void onPause() {
        // The WebView is paused before the base class pauses, which mirrors onResume, where it
        // resumes after the base class.
        pauseWebView();

        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // This also clears mWebView, so later resume or pause calls find it null and do nothing.
        destoryWebView();

        // Drops any queued bridge message so handleMessage cannot look up views after they are
        // gone.
        if (Helper.isNotNull(mHandler)) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String setPagerTitle() {
        return mTitle;
    }

    /**
     * Request code 0 is the one used by pickImageFromGallery; results that are cancelled or carry
     * no data are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    if (!Helper.isNull(data)) {
                        Uri uri = data.getData();
                        // Turns the picked content Uri into a file path so the file can be
                        // uploaded directly.
                        String path = PhotoMetadataUtils.getPhotoPathFromContentUri(EvrelioApplication.getInstance(), uri);
                        showProgressDialog();
                        File file = new File(path);
                        // The progress dialog stays open until onResponseSuccess or
                        // onResponseError closes it.
                        EvrelioHelper.requestUploadFile(1, file, this);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void obtainParams() {
        Bundle bundle = getArguments();
        if (Helper.isNotNull(bundle)) {
            mTitle = bundle.getString(KEY_WEB_TITLE);
            mUrl = bundle.getString(KEY_WEB_URL);
        }
    }

    /**
     * The navigation bar is always hidden here; the close button is hidden only when the title is
     * exactly "先玩后付", and otherwise it finishes this page.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void initUI() {
        mNavLay = findView(ResUtils.getIdentifier("evrelio_nav_lay"));
        mNavLay.setVisibility(View.GONE);
        mBevContentView = findView(ResUtils.getIdentifier("evrelio_bev_common_web_content"));
        mWebView = findView(ResUtils.getIdentifier("evrelio_wv_common_webview"));
        mCloseView = findView(ResUtils.getIdentifier("evrelio_close_button"));
        if (mTitle.equals("先玩后付")) {
            mCloseView.setVisibility(View.GONE);
        } else {
            mCloseView.setVisibility(View.VISIBLE);
        }
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        buildWebView();
    }

    /**
     * JavaScript, DOM storage and window.open are turned on and caching is off, so every load
     * fetches fresh content from the network.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void buildWebView() {

        WebSettings settings = mWebView.getSettings();
        // 设置WebView属性，能够执行Javascript脚本
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setJavaScriptEnabled(true);// 是否允许执行js，默认为false。设置true时，会提醒可能造成XSS漏洞
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setJavaScriptCanOpenWindowsAutomatically(true); //设置js可以直接打开窗口，如window.open()，默认为false
        settings.setAllowFileAccess(true); //设置可以访问文件
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true); //开启DomStorage缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setUseWideViewPort(true);

        // On Lollipop and later, http resources inside an https page are blocked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // These settings are applied by name through methodInvoke, and any lookup or call failure
        // is only logged.
        methodInvoke(settings, "setAllowUniversalAccessFromFileURLs", new Class[]{boolean.class},
                new Object[]{false});

        methodInvoke(settings, "setAllowFileAccessFromFileURLs", new Class[]{boolean.class},
                new Object[]{false});

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            //弃用
            methodInvoke(settings, "setPluginState", new Class[]{WebSettings.PluginState.class},
                    new Object[]{WebSettings.PluginState.ON});
            //弃用
            methodInvoke(settings, "setPluginsEnabled", new Class[]{boolean.class},
                    new Object[]{true});
        }

        //最大缓存
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        mWebView.setWebViewClient(new CommonWebViewClient());
        mWebView.setWebChromeClient(new CommonWebChromeClient());
        // Exposes JsCallback to page scripts as window.local_obj, which is the name the injected
        // JS_GET_EXCHANGE_ACTIVITY_INFO script calls.
        mWebView.addJavascriptInterface(new JsCallback(), "local_obj");
    }

    /**
     * Each call builds a new map carrying only the DeviceInfo header, taken from ParamsHelper at
     * that moment.
     */
    private HashMap<String, String> getWebHeader() {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("DeviceInfo", ParamsHelper.getHttpHeader());
        return headers;
    }

    /**
     * After the base class retries, the page load starts again from the loading view.
     */
    @Override
    public void retryRequest() {
        super.retryRequest();
        actionLoadUrl();
    }

    /**
     * Returns true when this code takes over the URL and the WebView must not load it itself, and
     * false to let the WebView proceed with the load.
     */
    private boolean webHandle(WebView view, String url) {
        boolean isHandle;
        Log.i(TAG, "shouldOverrideUrlLoading: " + url);
        // Command URLs are checked first, so a same-host URL containing "client" never reaches the
        // payment branches below.
        boolean hasHandle = handlerUrl(url);
        if (hasHandle) {
            // A handled command URL on this Alipay host returns false, so the WebView goes on to
            // load it.
            if (url.startsWith("https://mclient.alipay.com")) {
                // 支付宝客户端唤起，并且支付宝支付已经开始，WebView不加载支付宝域名 ，点击返回回到当前页面
                isHandle = false;
            } else {
                isHandle = true;
            }
        } else if (url.startsWith("https://apipack.37376.com/")) {
            view.loadUrl(url, getWebHeader());
            isHandle = true;
        } else if (url.startsWith("https://wx.tenpay.com")) {
            //实例化微信
            WeiXinPayUntils weiXinPayUntils = new WeiXinPayUntils(mActivity, true);
            //调用微信
            weiXinPayUntils.showWeiXinView(url);
            //返回当前页面
            isHandle = true;
        } else if (url.startsWith("alipays://platformapi/")) {
            // Alipay app scheme URLs cannot load in the WebView, so they are handed to the payment
            // channel opener, and the current page stays.
            EvrelioHelper.openPayChannel(url, EvrelioApplication.getInstance());
            isHandle = true;
        } else if (url.indexOf("Pay/alipayreturn") != -1) {
            // For example, the first alipayreturn URL only sets isComed, and the second one
            // replaces this page with the success fragment and resets the flag.
            if (isComed) {
                replaceFragment(EvrelioRechargeSuccessFragment.newInstance(), false);
                isComed = false;
            } else {
                isComed = true;
            }
            isHandle = true;
        } else {

            // Every other URL is reloaded with the DeviceInfo header, so ordinary page links also
            // carry it.
            view.loadUrl(url, getWebHeader());

            isHandle = true;
        }
        return isHandle;
    }

    /**
     * Both shouldOverrideUrlLoading overloads go through webHandle, so string URLs and the newer
     * request objects get the same routing.
     */
    class CommonWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return webHandle(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The request-based overload is called on newer Android versions; only its URL is
            // used, and the method, headers and redirect flag are ignored.
            String url = request.getUrl().toString();
            return webHandle(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Focus is taken so that page inputs can receive keyboard input after loading.
            view.requestFocus();

            // The network's "not found" page still finishes loading, so it is detected by its
            // title and shown as an error instead of as content.
            if (isWebViewTitleFindErrorPager(view)) {
                showError();
            } else {
                mBevContentView.showContent();
            }
            // Only an exactly empty title is replaced; a null title is left alone.
            if ("".equals(mTitle)) {
                mTitle = view.getTitle();
                //设置顶标题
                TextView txvTitle = findView(ResUtils.getIdentifier("evrelio_txv_pager_title"));
                txvTitle.setText(mTitle);
            }
            // Each finished page is asked for its navgationItemUrl field, which may show the
            // right-hand title button through JsCallback and mHandler.
            mWebView.loadUrl(JS_GET_EXCHANGE_ACTIVITY_INFO);

            // Runs after every page load, so the page is told the saved auto-login state each
            // time.
            autoLoginCheckJsTask();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // Any main-frame or resource error passes through this older callback to showError,
            // which picks the error or the empty view.
            showError();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书错误时不继续加载
            super.onReceivedSslError(view, handler, error);
        }

    }

    class CommonWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }
    }

    /**
     * Its methods run on a WebView background thread, so UI work is posted to mHandler rather than
     * done here.
     */
    public class JsCallback implements JsInterface {

        @Override
        @JavascriptInterface
        public void onJSCallback(String msg) {
            if (!Helper.isNotEmpty(msg)) {
                return;
            }
            // 不是Url则不接收
            if (msg.startsWith("http://") || msg.startsWith("https://")) {
                // Message code 0 carries the URL to handleMessage, which runs on the looper of the
                // thread that built this fragment.
                Message message = new Message();
                message.obj = msg;
                message.what = 0;
                mHandler.sendMessage(message);
            }
        }

    }

    /**
     * Shows the right-hand title icon and points it at the latest URL; a later message replaces
     * the click target.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    final String data = (String) msg.obj;
                    // 活动描述
                    final ImageView imvTitleQuestion = findView(ResUtils.getIdentifier("evrelio_imv_pager_right"));
                    imvTitleQuestion.setVisibility(View.VISIBLE);
                    imvTitleQuestion.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the URL in a new page of this same fragment type with an empty
                            // title, so its title comes from the page.
                            start(EvrelioWebForPayFragment.newInstance("", data));
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * When the storage permissions are missing, they are requested, and EasyPermissions calls this
     * method again once they are granted, which then pushes the state.
     */
    @AfterPermissionGranted(RC_WR_EXTERNAL_STORAGE)
    public void autoLoginCheckJsTask() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(EvrelioApplication.getInstance(), perms)) {
            autoLoginCheckJs();
        } else {
            EasyPermissions.requestPermissions(this, ResUtils.getString("evrelio_permission_read_write_external_storge"), RC_WR_EXTERNAL_STORAGE, perms);
        }
    }

    private void autoLoginCheckJs() {
        // The auto-login flag is stored per user on external storage, which is why storage
        // permission is needed first; with no saved entity the page is told nothing.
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
     * When the network is up the failure is shown as an error, and when it is down the empty view
     * is shown.
     */
    private void showError() {
        if (NetworkHelper.isNetworkAvailable(EvrelioApplication.getInstance())) {
            mBevContentView.showError();
        } else {
            mBevContentView.showEmpty();
        }
    }

    /**
     * Returns true for any same-host URL containing "client", even for an unknown action;
     * webHandle then stops the WebView from loading it.
     */
    private boolean handlerUrl(String encodeValue) {
        String url = Uri.decode(encodeValue);

        boolean isContained = false;
        // 只接受本页面所在主机的页面发出的指令
        String pageHost = Uri.parse(String.valueOf(mWebView.getUrl())).getHost();
        // Matching uses the decoded URL, and the gate compares the current page's host with mUrl's
        // host; with no current page the string "null" parses to no host, so the gate fails.
        if (url.contains("client") && pageHost != null && pageHost.equals(Uri.parse(mUrl).getHost())) {
            isContained = true;
            //解析传递的URL
            UrlQuerySanitizer urlSanitizer = new UrlQuerySanitizer(); //创建解析器
            urlSanitizer.setAllowUnregisteredParamaters(true);//设置允许解析非法URL
            urlSanitizer.parseUrl(url); //解析URL

            String action = urlSanitizer.getValue("client");
            if ("changenickname".equals(action)) {
                //修改昵称
                Uri uri = Uri.parse(encodeValue);
                // The nickname is read from the undecoded URL; getQueryParameter decodes the value
                // itself.
                String nickName = uri.getQueryParameter("NickName");
                UserInfoHelper.getInstance().updateNickname(nickName);
            } else if ("modifypassword".equals(action)) {
                //修改密码
                start(EvrelioChangePasswdFragment.newInstance());
            } else if ("bindphone".equals(action)) {
                //未绑定时 绑定手机

            } else if ("modifyphone".equals(action)) {
                //已经绑定时 修改手机
                start(EvrelioUnbindMobileFragment.newInstance());
            } else if ("push".equals(action)) {
                // "push" and "option" both open the full original URL in a nested page of this
                // fragment.
                start(EvrelioWebForPayFragment.newInstance("", encodeValue));
            } else if ("copy".equals(action)) {
                String value = urlSanitizer.getValue("copyvalue");
                // 复制内容
                ClipboardManager myClipboard = (ClipboardManager) EvrelioApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData myClip = ClipData.newPlainText("text", value);
                myClipboard.setPrimaryClip(myClip);
                showShortToast(ResUtils.getString("evrelio_toast_copy_success"));

            } else if ("login".equals(action)) {
                SwitchHelper.switchToLogin(EvrelioApplication.getInstance());
                finish();
            } else if ("uploadfile".equals(action)) {
                // Stores the callback name before the picker opens, because the response handler
                // builds its script from it much later.
                mCallBackJS = urlSanitizer.getValue("callback");
                slectUploadImage();
            } else if ("refresh".equals(action)) {//刷新
                mWebView.reload();
            } else if ("autologin".equals(action)) {
                // "check" and "uncheck" both update the page and save the choice for the stored
                // user; any other act value does nothing.
                String value = urlSanitizer.getValue("act");
                long userId = PreferencesHelper.getInstance().getLong("USER_ID");
                if ("check".equals(value)) {
                    mWebView.loadUrl("javascript:autoLogin(1)");
                    SdcardUserHelper.getInstance().changeAutoLoginState(userId, true);
                } else if ("uncheck".equals(value)) {
                    mWebView.loadUrl("javascript:autoLogin(0)");
                    SdcardUserHelper.getInstance().changeAutoLoginState(userId, false);
                }
            } else if ("update".equals(action)) {
                // The full encoded URL is passed on for the download to be opened in a browser.
                EvrelioHelper.downApkWithBrowse(encodeValue, EvrelioApplication.getInstance());
            } else if ("option".equals(action)) {
                start(EvrelioWebForPayFragment.newInstance("", encodeValue));
            } else if ("close".equals(action)) {
                // payStatus=fail closes the page, while any other value, or a missing payStatus,
                // shows the recharge-success page.
                if (url.contains("payStatus")) {
                    String payStatus = urlSanitizer.getValue("payStatus");
                    if ("fail".equals(payStatus)) {
                        finish();
                    } else {
                        //  先玩后付情况下
                        replaceFragment(EvrelioRechargeSuccessFragment.newInstance(), false);
                    }
                } else {
                    //  普通情况下
                    replaceFragment(EvrelioRechargeSuccessFragment.newInstance(), false);
                }
            }

        }
        return isContained;
    }

    /**
     * 选择图片
     */
    private void slectUploadImage() {
        // The menu offers only gallery picking; its click dismisses the dialog before launching
        // the picker.
        mHeaderDialog = new BottomMenuDialog.Builder(mActivity)
                .addMenu(ResUtils.getString("evrelio_lable_select_header_from_photo"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mHeaderDialog.dismiss();
                        // 相册
                        pickImageFromGallery();
                    }
                })
                .create();
        mHeaderDialog.show();
    }

    /**
     * 从相册中选择
     */
    private void pickImageFromGallery() {
        // On KitKat and later the document picker is used, and earlier versions use GET_CONTENT;
        // both ask only for openable image Uris.
        try {
            Intent intent = new Intent();
            intent.setType("image/*");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            } else {
                intent.setAction(Intent.ACTION_GET_CONTENT);
            }
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Request code 0 ties the picked result to the upload branch in onActivityResult; if
            // no picker app exists, the error is only logged.
            startActivityForResult(intent, 0);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 方法的反唤
     *
     * @param obj  映射的对象
     * @param name 方法名称
     */
    private static final Object methodInvoke(Object obj, String name, Class<?>[] argsClass,
                                             Object[] args) {
        // Always returns null, and any reflection failure is printed and swallowed, so callers
        // cannot tell whether the setting was applied.
        try {
            Method method = obj.getClass().getMethod(name, boolean.class);
            method.invoke(obj, args);

            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断是否是找不到网页
     *
     * @param view
     * @return
     */
    private boolean isWebViewTitleFindErrorPager(WebView view) {
        // Returns false whenever the fragment has no activity, so no error view is shown in that
        // case.
        boolean flag = false;

        if (Helper.isNull(mActivity)) {
            return flag;
        }

        if (Helper.isNull(view)) {
            //WebView 为空时，显示错误
            flag = true;
        } else {
            //判断网页标题是否包含关键字:找不到网页
            if ("找不到网页".equals(view.getTitle()) || "Webpage not available".equals(view.getTitle())) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Resume WebView
     */
    private void resumeWebView() {
        // Resume and pause go through reflection, and any failure is only logged, so lifecycle
        // calls never throw from here.
        if (!Helper.isNull(mWebView)) {
            try {
                Method webViewMethod_OnResume = mWebView.getClass().getMethod("onResume");
                webViewMethod_OnResume.invoke(mWebView, new Object[]{});
            } catch (Exception e) {
                DebugLog.e(e.toString());
            }
        }
    }

    /**
     * Pause WebView
     */
    private void pauseWebView() {
        if (!Helper.isNull(mWebView)) {
            try {
                Method webViewMethod_OnPause = mWebView.getClass().getMethod("onPause");
                webViewMethod_OnPause.invoke(mWebView, new Object[]{});
            } catch (Exception e) {
                DebugLog.e(e.toString());
            }
        }
    }

    /**
     * 解除WebView
     */
    private void destoryWebView() {
        // The WebView is removed from its parent before it is destroyed, and the field is then
        // cleared so later calls skip it.
        if (!Helper.isNull(mWebView)) {
            ViewGroup webViewParent = (ViewGroup) mWebView.getParent();
            if (webViewParent != null) {
                webViewParent.removeView(mWebView);
            }

            mWebView.destroy();
            mWebView = null;
        }
    }
}
