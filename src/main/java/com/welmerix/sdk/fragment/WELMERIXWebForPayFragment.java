/*
 * Shows a web page, mostly payment and account pages, in a WebView and acts on the links that page
 * follows. On create it reads a title and URL from its arguments, then builds the WebView and
 * loads the URL with a device-info header. Every link goes through webHandle. If the link carries
 * a "client" command and comes from the same host as the first URL, handlerUrl runs it as a native
 * action. Otherwise the link is sent to a payment app or reloaded with the header. The page can
 * call back through the "local_obj" JavaScript bridge and through a file upload, whose result is
 * returned to a JavaScript callback the page named.
 */
package com.welmerix.sdk.fragment;

import android.Manifest;
import android.annotation.TargetApi;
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
import com.welmerix.sdk.WELMERIXConstants;
import com.evrelio.android.sdk.EvrelioApplication;
import com.evrelio.android.sdk.base.BaseFragment;
import com.evrelio.android.sdk.dialog.BottomMenuDialog;
import com.evrelio.android.sdk.entity.BaseEntity;
import com.evrelio.android.sdk.entity.SdcardUserEntity;
import com.evrelio.android.sdk.fragment.EvrelioChangePasswdFragment;
import com.evrelio.android.sdk.fragment.EvrelioRechargeSuccessFragment;
import com.evrelio.android.sdk.fragment.EvrelioUnbindMobileFragment;
import com.evrelio.android.sdk.fragment.EvrelioWebForPayFragment;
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
 * Fragment that owns one WebView from onViewCreated until onDestroyView, where destoryWebView sets
 * it back to null.
 */
public class WELMERIXWebForPayFragment extends BaseFragment {

        /**
         * 上传文件
         */
        protected static final int GACT_UPLOAD_FILE = 7;
        /**
         * 相册选取图片
         */
        protected static final int REQUEST_CODE_CHOOSE = 0;
        /**
         * 获取页面右上角按钮地址的js
         */
        public static final String JS_GET_EXCHANGE_ACTIVITY_INFO = "javascript:window.local_obj.onJSCallback(document.getElementById('navgationItemUrl').value);";
        /**
         * 标题
         */
        private String mTitle;
        /**
         * 地址
         */
        private String mUrl;
        /**
         * 导航栏
         */
        private View mNavLay;
        /**
         * Flips each time a link containing "Pay/alipayreturn" is caught, so the success screen
         * only appears on every second such link: the first sets it to true, the second shows the
         * success screen and resets it to false.
         */
        private boolean isComed;
        /**
         * 内容页容器
         */
        private BaseEmptyView mBevContentView;

        /**
         * 网页视图
         */
        private WebView mWebView;
        /**
         * 选择上传图片
         */
        private BottomMenuDialog mHeaderDialog;
        /**
         * 自动登录的js
         */
        private String mJsAutoLogin = "javascript:autoLogin(%s)";
        /**
         * 接收上传结果回调的js
         */
        private String mCallBackJS = "";
        /**
         * 关闭页面
         */
        private TextView mCloseView;

        private boolean openWebPay;

        /**
         * 创建一个WebView并传入需要加载的Url
         *
         * @param title 页面标题
         * @param url 需要访问的地址Url
         * @return WELMERIXWebForPayFragment
         */
        public static WELMERIXWebForPayFragment newInstance(String title, String url) {
            // The two values are read back in obtainParams during onCreate. The title should not
            // be null, because initUI compares it with equals. An empty title makes onPageFinished
            // use the page's own title instead.
            Bundle args = new Bundle();
            args.putString(WELMERIXConstants.BundleExtra.KEY_WEB_TITLE, title);
            args.putString(WELMERIXConstants.BundleExtra.KEY_WEB_URL, url);
            WELMERIXWebForPayFragment fragment = new WELMERIXWebForPayFragment();
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Arguments are read here, before any view exists, so mTitle and mUrl are already set when
         * initUI and actionLoadUrl run in onViewCreated.
         */
        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            /** 获取参数 */
            obtainParams();
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // The layout is looked up by name at runtime through ResUtils, not through a generated
            // R constant.
            return inflater.inflate(ResUtils.getLayoutId("evrelio_pay_web_common"), container, false);
        }

        /**
         * initUI must run before actionLoadUrl, because loading uses mWebView and mBevContentView,
         * which initUI finds and sets up.
         */
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            /** 初始化UI */
            initUI();
            /** 访问请求 */
            actionLoadUrl();
        }

        /**
         * Only the upload action code gets extra handling here. Every response, handled or not, is
         * still passed to the base class, and its result is returned.
         */
        @Override
        public boolean onResponseSuccess(int gact, String response, Object... extras) {
            /** 日志 */
            Log.i(TAG, "onResponseSuccess: " + response);
            if (gact == GACT_UPLOAD_FILE) {
                /** 回调处理 */
                reponseUploadFile(response);
            }
            return super.onResponseSuccess(gact, response, extras);
        }

        /**
         * On an upload failure, the progress dialog opened in onActivityResult is closed and a
         * toast is shown. The page's upload callback is not called in this case.
         */
        @Override
        public boolean onResponseError(int gact, String response, VolleyError error, Object... extras) {
            /** 关闭载进度 */
            if (gact == GACT_UPLOAD_FILE) {
                dismissProgressDialog();
                showShortToast(ResUtils.getString("evrelio_toast_change_face_url"));
            }
            return super.onResponseError(gact, response, error, extras);
        }

        /**
         * 处理上传文件的返回结果.
         *
         * @param response 服务器返回内容
         */
        private void reponseUploadFile(String response) {
            /** 关闭提示框 */
            dismissProgressDialog();
            /** 解析 */
            BaseEntity<String> baseEntity = JsonHelper.fromJson(response, new TypeToken<BaseEntity<String>>() {
            }.getType());
            /** 请求结果 */
            String resultCode = baseEntity.getResultCode();
            String resultMessage = baseEntity.getResultMessage();
            // A result code of "0" means success. The data field is then taken as the uploaded
            // file's address and passed to the page.
            if ("0".equals(resultCode)) {
                /** 处理 */
                String uploadFileUrl = baseEntity.getData();
                // Builds a JavaScript call to the callback name the page gave in its "uploadfile"
                // command. For example, callback "onUp" and data "a.png" give
                // javascript:onUp('a.png').
                String jsFunction = "javascript:" + mCallBackJS + "('" + uploadFileUrl + "')";
                mWebView.loadUrl(jsFunction);
            } else {
                showShortToast(resultMessage);
            }
        }

        /**
         * Called from onViewCreated and from retryRequest. The loading state shown here stays
         * until onPageFinished or onReceivedError replaces it with content, error or empty.
         */
        private void actionLoadUrl() {
            /** 显示加载动画 */
            mBevContentView.showLoading();
            /** 加载网页 */
            mWebView.loadUrl(mUrl, getWebHeader());
            /** 重新加载 */
            mWebView.reload();
        }

        @Override
        public void onResume() {
            // The WebView is resumed after the base fragment resumes, and paused in onPause before
            // the base fragment pauses.
            super.onResume();
            /** 恢复网页 */
            resumeWebView();
        }

        @Override
        public void onPause() {
            /** 暂停网页 */
            pauseWebView();
            super.onPause();
        }

        @Override
        public void onDestroyView() {
            // Destroys the WebView, then drops any queued bridge messages so handleMessage does
            // not call findView after the views are gone.
            super.onDestroyView();
            destoryWebView();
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
            // Returns the argument title, or the page title once onPageFinished has filled in an
            // empty one.
            return mTitle;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Only successful results with a non-null Intent are used. Request code 0 is the
            // gallery pick started in pickImageFromGallery.
            if (resultCode == Activity.RESULT_OK && !Helper.isNull(data)) {
                switch (requestCode) {
                    case REQUEST_CODE_CHOOSE:
                        Uri uri = data.getData();
                        // Turns the content Uri into a file path so the image can be uploaded as a
                        // File.
                        String path = PhotoMetadataUtils.getPhotoPathFromContentUri(EvrelioApplication.getInstance(), uri);
                        /** 上传到服务器 */
                        showProgressDialog();
                        // A progress dialog is already showing. Its result comes back to this
                        // fragment, which is passed as the listener.
                        EvrelioHelper.requestUploadFile(1, new File(path), this);
                        break;
                }
            }
        }

        /**
         * 获取参数
         */
        private void obtainParams() {
            /** 实例化 */
            Bundle bundle = getArguments();
            // With no arguments, mTitle and mUrl stay null.
            if (!Helper.isNull(bundle)) {
                mTitle = bundle.getString(WELMERIXConstants.BundleExtra.KEY_WEB_TITLE);
                mUrl = bundle.getString(WELMERIXConstants.BundleExtra.KEY_WEB_URL);
            }
        }

        /**
         * 初始化UI
         */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void initUI() {
            /** 导航栏 */
            mNavLay = findView(ResUtils.getIdentifier("evrelio_nav_lay"));
            /** 隐藏导航栏 */
            mNavLay.setVisibility(View.GONE);
            /** 容器 */
            mBevContentView = findView(ResUtils.getIdentifier("evrelio_bev_common_web_content"));
            /** 网页视图 */
            mWebView = findView(ResUtils.getIdentifier("evrelio_wv_common_webview"));
            // The close button is hidden only when the title is exactly "先玩后付". For every other
            // title it is shown, and tapping it finishes the page.
            mCloseView = findView(ResUtils.getIdentifier("evrelio_close_button"));
            if(mTitle.equals("先玩后付")){
                mCloseView.setVisibility(View.GONE);
            }else{
                mCloseView.setVisibility(View.VISIBLE);
            }
            mCloseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            /** 构建WebView */
            buildWebView();
        }

        /**
         * 构建WebView
         */
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        private void buildWebView() {
            /** 获取WebView的配置属性 */
            WebSettings webSettings = mWebView.getSettings();
            /** 不支持放大缩小网页 */
            webSettings.setSupportZoom(false);
            /** 不设置缩放按钮 */
            webSettings.setBuiltInZoomControls(false);
            /** JavaScripts 允许访问 */
            webSettings.setJavaScriptEnabled(true);
            /** 允许使用插件 */
            webSettings.setPluginState(WebSettings.PluginState.ON);
            /** 设置窗口允许 */
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            /** 设置允许访问文件 */
            webSettings.setAllowFileAccess(true);
            /** 重置加载网页大小以适应窗口 */
            webSettings.setLoadWithOverviewMode(true);
            /** 设置具有 DomStorage 的能力。 */
            webSettings.setDomStorageEnabled(true);
            /** 不使用缓存 */
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//关闭webview中缓存
            /** 图片适屏 */
            webSettings.setUseWideViewPort(true);
            /** Android 5.0 之后不加载混合内容 */
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On Android 5.0 and later, HTTP parts inside an HTTPS page are blocked.
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }
            /** 本地文件页面的脚本不能跨域访问。 */
            methodInvoke(webSettings, "setAllowUniversalAccessFromFileURLs", new Class[]{boolean.class}, new Object[]{false});
            /** 本地文件页面的脚本不能读取其他本地文件。 */
            methodInvoke(webSettings, "setAllowFileAccessFromFileURLs", new Class[]{boolean.class}, new Object[]{false});
            /** Android 4.3 以下兼容 */
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // Below Android 4.3, plugin support is set by reflection. setPluginsEnabled is not
                // part of the public settings API that the direct calls above use.
                methodInvoke(webSettings, "setPluginState", new Class[]{WebSettings.PluginState.class}, new Object[]{WebSettings.PluginState.ON});
                methodInvoke(webSettings, "setPluginsEnabled", new Class[]{boolean.class}, new Object[]{true});
            }
            /** 设置缓存大小 */
            webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
            /** 设置WebViewClient */
            mWebView.setWebViewClient(new CommonWebViewClient());
            /** 设置WebChromeClient */
            mWebView.setWebChromeClient(new CommonWebChromeClient());
            // Registers the JsCallback bridge as window.local_obj. The script
            // JS_GET_EXCHANGE_ACTIVITY_INFO, run after every page finishes, calls this bridge.
            mWebView.addJavascriptInterface(new JsCallback(), "local_obj");
        }


        /**
         * 构建请求参数
         *
         * @return Map
         */
        private HashMap<String, String> getWebHeader() {
            // A new map is built on each call, holding only the DeviceInfo header from
            // ParamsHelper. It is sent with the first load and with every link that webHandle
            // reloads by hand.
            HashMap<String, String> headers = new HashMap<>();
            headers.put("DeviceInfo", ParamsHelper.getHttpHeader());
            return headers;
        }

        @Override
        public void retryRequest() {
            super.retryRequest();
            // A retry always reloads mUrl, the first URL, not whichever page was showing when it
            // failed.
            actionLoadUrl();
        }

        /**
         * 处理WebView中的跳转
         *
         * @param view 当前WebView
         * @param url 跳转地址
         * @return 是否已拦截处理
         */
        private boolean webHandle(WebView view, String url) {
            /** 日志 */
            Log.i(TAG, "shouldOverrideUrlLoading: " + url);
            // Returning true stops the WebView from loading the link on its own. The checks run in
            // order: native commands first, then payment schemes, then everything else.
            boolean result = false;
            /** 交给请求去处理 */
            boolean hasHandle = handlerUrl(url);
            /** 执行处理结果 */
            if (hasHandle) {
                /** 阿里支付页面交给WebView继续加载 */
                if (!url.startsWith("https://mclient.alipay.com")) {
                    // A command link on the Alipay mobile-client host still returns false, so the
                    // WebView loads it normally after the command has run.
                    result = true;
                }
            } else if (url.startsWith("https://gateway.example/")) {
                /** 带请求头加载 */
                view.loadUrl(url, getWebHeader());
                // This branch does the same as the final else. Both reload the link by hand so
                // that it carries the DeviceInfo header.
                result = true;
            } else if (url.startsWith("https://wx.tenpay.com")) {
                /** 发起微信支付 */
                new WeiXinPayUntils(mActivity, true).showWeiXinView(url);
                // WeChat Pay links on the tenpay host are handed to WeiXinPayUntils and never
                // shown in this WebView.
                result = true;
            } else if (url.startsWith("alipays://platformapi/")) {
                /** 发起支付宝支付 */
                EvrelioHelper.openPayChannel(url, EvrelioApplication.getInstance());
                result = true;
            } else if (url.indexOf("Pay/alipayreturn") != -1) {
                /** 点页面自带的返回按钮 */
                if (isComed) {
                    /** 显示充值成功 */
                    replaceFragment(EvrelioRechargeSuccessFragment.newInstance(), false);
                    isComed = false;
                } else {
                    isComed = true;
                }
                // Every Alipay return link is consumed, whatever isComed was, so the return page
                // itself is never loaded here.
                result = true;
            } else {
                /** 带请求头加载 */
                view.loadUrl(url, getWebHeader());
                // Any other link, including plain http pages and unknown schemes, is loaded by
                // hand with the header.
                result = true;
            }
            return result;
        }

        /**
         * 权限处理.
         */
        @AfterPermissionGranted(RC_WR_EXTERNAL_STORAGE)
        public void autoLoginCheckJsTask() {
            // Runs after every page finishes. EasyPermissions asks for both storage permissions if
            // they are missing. The @AfterPermissionGranted annotation calls this method again
            // once they are granted, so autoLoginCheckJs only runs with storage access.
            String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            if (EasyPermissions.hasPermissions(EvrelioApplication.getInstance(), perms)) {
                autoLoginCheckJs();
            } else {
                EasyPermissions.requestPermissions(this, ResUtils.getString("evrelio_permission_read_write_external_storge"),
                        RC_WR_EXTERNAL_STORAGE, perms);
            }
        }

        /**
         * Looks up the saved user id in the user records on external storage. It then tells the
         * page to call autoLogin with 1 or 0. If no record exists, the page is not called.
         */
        private void autoLoginCheckJs() {
            /** 当前用户 */
            long userId = PreferencesHelper.getInstance().getLong("USER_ID");
            /** 查询sdcard是否存在该用户 */
            SdcardUserEntity sdcardUserEntity = SdcardUserHelper.getInstance().getSdcardUserEntity(userId);
            if (!Helper.isNull(sdcardUserEntity)) {
                boolean autoLogin = sdcardUserEntity.isAutoLogin();
                if (autoLogin) {
                    /** 自动登录 */
                    mWebView.loadUrl("javascript:autoLogin(1)");
                } else {
                    /** 手动登录 */
                    mWebView.loadUrl("javascript:autoLogin(0)");
                }
            }
        }

        /**
         * 错误
         */
        private void showError() {
            /** 网络判断 */
            if (NetworkHelper.isNetworkAvailable(EvrelioApplication.getInstance())) {
                /** 显示加载错误 */
                mBevContentView.showError();
            } else {
                /** 显示为空 */
                mBevContentView.showEmpty();
            }
        }

        /**
         * Url处理方式
         *
         * @param url Http请求地址
         * @return 地址中是否带有client参数
         */
        private boolean handlerUrl(String url) {
            /** 解码 */
            String handleUrl = Uri.decode(url);

            // Stays false unless both checks below pass. Any link that passes is reported as
            // handled, even when its client value matches no branch. For example, a same-host link
            // whose only match is a "clientid" parameter.
            boolean handled = false;
            /** 只接受本页面所在主机的页面发出的指令 */
            String pageHost = Uri.parse(String.valueOf(mWebView.getUrl())).getHost();
            // The page that makes a link must be on the same host as mUrl. String.valueOf turns a
            // null current URL into "null", which has no host, so the link is rejected. The
            // "client" check looks for the text anywhere in the decoded link, not only for the
            // parameter name.
            if (handleUrl.contains("client") && pageHost != null && pageHost.equals(Uri.parse(mUrl).getHost())) {
                /** 解析Url参数 */
                UrlQuerySanitizer urlQuerySanitizer = new UrlQuerySanitizer();
                // Unregistered parameters must be allowed, or getValue would return null for every
                // key, since no parameter names are registered in advance.
                urlQuerySanitizer.setAllowUnregisteredParamaters(true);
                // The sanitizer parses the decoded link, while the nickname branch below reads the
                // raw link through Uri.
                urlQuerySanitizer.parseUrl(handleUrl);
                /** 目的地址 */
                String client = urlQuerySanitizer.getValue("client");
                if ("changenickname".equals(client)) {
                    /** 修改昵称 */
                    Uri uri = Uri.parse(url);
                    // getQueryParameter decodes the raw link's percent-escapes itself, so the
                    // nickname is decoded only once.
                    String nickname = uri.getQueryParameter("NickName");
                    /** 更新信息 */
                    UserInfoHelper.getInstance().updateNickname(nickname);
                } else if ("modifypassword".equals(client)) {
                    /** 修改密码 */
                    start(EvrelioChangePasswdFragment.newInstance());
                } else if ("bindphone".equals(client)) {
                    /** 绑定手机号 暂不处理 */
                } else if ("modifyphone".equals(client)) {
                    /** 跳转解绑手机号码页面*/
                    start(EvrelioUnbindMobileFragment.newInstance());
                } else if ("push".equals(client)) {
                    /** 新页面打开地址 */
                   start(EvrelioWebForPayFragment.newInstance("", url));
                } else if ("copy".equals(client)) {
                    /** 复制 */
                    String copyValue = urlQuerySanitizer.getValue("copyvalue");
                    /** 得到剪贴板管理器 */
                    ClipboardManager myClipboard = (ClipboardManager) EvrelioApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
                    /** 普通文本形式 */
                    ClipData myClip = ClipData.newPlainText("text", copyValue);
                    /** 复制到剪切板 */
                    myClipboard.setPrimaryClip(myClip);

                    // The copied text comes from the "copyvalue" parameter. A null value is still
                    // placed on the clipboard and the toast is still shown.
                    showShortToast(ResUtils.getString("evrelio_toast_copy_success"));
                } else if ("login".equals(client)) {
                    /** 返回登录页面*/
                    SwitchHelper.switchToLogin(EvrelioApplication.getInstance());
                    // Switches to login before finishing this page, so the login screen replaces
                    // it.
                    finish();
                } else if ("uploadfile".equals(client)) {
                    /** 选择上传文件 */
                    mCallBackJS = urlQuerySanitizer.getValue("callback");
                    /** 选择上传图片的弹框 */
                    slectUploadImage();
                } else if ("refresh".equals(client)) {
                    /** 刷新页面 */
                    mWebView.reload();
                } else if ("autologin".equals(client)) {
                    /** 自动登录 */
                    String act = urlQuerySanitizer.getValue("act");
                    /** 当前用户 */
                    long userId = PreferencesHelper.getInstance().getLong("USER_ID");
                    // For act=check or act=uncheck, the page is told the new state and it is saved
                    // for the current user. Any other act value does nothing.
                    if ("check".equals(act)) {
                        /** 自动登录 */
                        mWebView.loadUrl("javascript:autoLogin(1)");
                        /** 设置为自动登录 */
                        SdcardUserHelper.getInstance().changeAutoLoginState(userId, true);
                    } else if ("uncheck".equals(act)) {
                        /** 取消自动登录 */
                        mWebView.loadUrl("javascript:autoLogin(0)");
                        /** 设置为手动登录 */
                        SdcardUserHelper.getInstance().changeAutoLoginState(userId, false);
                    }
                } else if ("update".equals(client)) {
                    /** 跳转浏览器下载apk地址 */
                    EvrelioHelper.downApkWithBrowse(url, EvrelioApplication.getInstance());
                } else if ("option".equals(client)) {
                    /** 新页面打开地址 */
                    start(EvrelioWebForPayFragment.newInstance("", url));
                } else if ("close".equals(client)) {
                    /** 关闭页面 */
                    if(handleUrl.contains("payStatus")){
                        // The payStatus parameter is only read when the decoded link contains that
                        // text.
                        String payStatus = urlQuerySanitizer.getValue("payStatus");
                        if("fail".equals(payStatus)){
                            // Only the exact value "fail" closes the page. Any other value, or
                            // none, shows the recharge-success screen instead.
                            finish();
                        }else{
                            replaceFragment(EvrelioRechargeSuccessFragment.newInstance(), false);
                        }
                    }else{
                        /** 显示充值成功 */
                        replaceFragment(EvrelioRechargeSuccessFragment.newInstance(), false);
                    }

                }
                // Set for every link that passed the host and "client" checks, whatever branch
                // ran.
                handled = true;
            }
            return handled;
        }

        /**
         * 选择上传图片的弹框
         */
        private void slectUploadImage() {
            // The menu has a single item. It closes the dialog before opening the gallery, so the
            // dialog is not left behind the picker.
            mHeaderDialog = new BottomMenuDialog.Builder(mActivity).addMenu(ResUtils.getString("evrelio_lable_select_header_from_photo"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHeaderDialog.dismiss();
                    pickImageFromGallery();
                }
            }).create();
            mHeaderDialog.show();
        }

        /**
         * 从相册选取.
         */
        private void pickImageFromGallery() {
            /** 调用相册 */
            try {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    // KitKat and later use ACTION_OPEN_DOCUMENT; older versions use
                    // ACTION_GET_CONTENT. Either way, the Uri comes back to onActivityResult with
                    // REQUEST_CODE_CHOOSE.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                    } else {
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                    }
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(intent, REQUEST_CODE_CHOOSE);
                } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }

        }

        /**
         * 通过反射调用对象的方法，失败时忽略
         *
         * @param obj 目标对象
         * @param method 方法名
         * @param parameterTypes 参数类型
         * @param args 参数
         * @return null
         */
        private static final Object methodInvoke(Object obj, String method, Class<?>[] parameterTypes, Object[] args) {
            // getMethod only finds public methods, including ones inherited by the runtime class.
            // Any lookup or call error is printed and ignored, and null is always returned.
            try {
                Method m = obj.getClass().getMethod(method, parameterTypes);
                m.invoke(obj, args);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * 查找是否为错误页面
         *
         * @param view 当前WebView
         * @return 是否为错误页面
         */
        private boolean isWebViewTitleFindErrorPager(WebView view) {
            // Returns false when the fragment has no activity. A null WebView counts as an error
            // page. Otherwise the page title is compared with the two default error-page titles.
            boolean result = false;
            if (!Helper.isNull(mActivity)) {
                if (Helper.isNull(view)) {
                    result = true;
                } else {
                    if ("找不到网页".equals(view.getTitle()) || "Webpage not available".equals(view.getTitle())) {
                        result = true;
                    }
                }
            }
            return result;
        }

        /**
         * 恢复WebView
         */
        private void resumeWebView() {
            if (!Helper.isNull(mWebView)) {
                try {
                    // onResume is called by reflection. If the call fails, it is only logged and
                    // the fragment still resumes.
                    mWebView.getClass().getMethod("onResume").invoke(mWebView, (Object[]) null);
                } catch (Exception e) {
                    DebugLog.e(e.toString());
                }
            }
        }

        /**
         * 暂停WebView
         */
        private void pauseWebView() {
            if (!Helper.isNull(mWebView)) {
                try {
                    // Matches resumeWebView. A failure here is logged and does not stop onPause.
                    mWebView.getClass().getMethod("onPause").invoke(mWebView, (Object[]) null);
                } catch (Exception e) {
                    DebugLog.e(e.toString());
                }
            }
        }

        /**
         * 销毁WebView
         */
        private void destoryWebView() {
            if (!Helper.isNull(mWebView)) {
                // The WebView is taken out of its parent before destroy. Afterwards the field is
                // set to null, so later resume and pause calls skip it through their null checks.
                ViewGroup viewGroup = (ViewGroup) mWebView.getParent();
                if (viewGroup != null) {
                    viewGroup.removeView(mWebView);
                }
                mWebView.destroy();
                mWebView = null;
            }
        }

        /**
         * 通用WebViewClient
         */
        class CommonWebViewClient extends WebViewClient {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both overloads send the link to webHandle. This one takes the URL as a string;
                // the other takes a request object, on Android 7.0 and later.
                return webHandle(view, url);
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The request's Uri is turned into a string, so both overloads apply the same
                // rules to the same text.
                String url = request.getUrl().toString();
                return webHandle(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The loading state ends here, unless onReceivedError has already shown an error.
                // A page with a default error title still shows the error view.
                super.onPageFinished(view, url);
                /** 获取焦点 */
                view.requestFocus();
                /** 查找是否为错误页面 */
                if (isWebViewTitleFindErrorPager(view)) {
                    /** 显示错误 */
                    showError();
                } else {
                    /** 显示正常 */
                    mBevContentView.showContent();
                }
                /** 修改标题 */
                if ("".equals(mTitle)) {
                    // Only an empty-string title is replaced by the page title. A null title is
                    // left as it is.
                    mTitle = view.getTitle();
                    TextView txvTitle = findView(ResUtils.getIdentifier("evrelio_txv_pager_title"));
                    txvTitle.setText(mTitle);
                }
                // Runs after every page. It reads the page's navgationItemUrl element and sends
                // its value to JsCallback.onJSCallback, which may reveal the top-right button.
                mWebView.loadUrl(JS_GET_EXCHANGE_ACTIVITY_INFO);
                // The permission check and autoLogin call also run after every page, not only
                // after the first one.
                autoLoginCheckJsTask();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // showError checks the network. With a connection it shows the error view; without
                // one it shows the empty view.
                showError();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                /** 证书错误时取消加载 */
                super.onReceivedSslError(view, handler, error);
            }

        }

        /**
         * webview加载对话框
         */
        class CommonWebChromeClient extends WebChromeClient {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                /** 定义了Webview界面如何显示javascript对话框的一些通知， */
                return super.onJsAlert(view, url, message, result);
            }

        }

        /**
         * Bridge object the page reaches as window.local_obj.
         */
        public class JsCallback implements JsInterface {
            /**
             *  接收页面右上角按钮的地址
             * @param data 地址
             */
            @Override
            @JavascriptInterface
            public void onJSCallback(String data) {
                // Bridge calls do not arrive on the UI thread. So a valid http or https address is
                // passed to mHandler instead of touching views here. Empty values and other
                // schemes are ignored.
                if (Helper.isNotEmpty(data) && (data.startsWith("http://") || data.startsWith("https://"))) {
                    /** 发送消息 */
                    Message msg = new Message();
                    msg.obj = data;
                    msg.what = 0;
                    mHandler.sendMessage(msg);
                }
            }
        }

        /**
         * Created when the fragment is constructed, so it runs messages on that thread's looper.
         * handleMessage uses findView, so it must run while the views exist, which is why
         * onDestroyView clears its queue.
         */
        private Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // What 0 carries the button address sent by onJSCallback. Each new message
                        // replaces the button's click listener, so the latest address wins.
                        final String data = (String) msg.obj;
                        /** 右上角图片 */
                        ImageView imvTitleQuestion = findView(ResUtils.getIdentifier("evrelio_imv_pager_right"));
                        imvTitleQuestion.setVisibility(View.VISIBLE);
                        imvTitleQuestion.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping the button opens the address in a new pay-page fragment
                                // with an empty title, so that page shows its own title.
                                start(EvrelioWebForPayFragment.newInstance("", data));
                            }
                        });

                        break;
                }
            }
        };

}
