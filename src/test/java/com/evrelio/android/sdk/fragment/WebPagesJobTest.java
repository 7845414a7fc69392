/*
 * Exercises the SDK's web pages for a logged-in user: the user center page and its client= links,
 * image upload and the top-right link a page offers. It also covers the pay page, reached through
 * the Evrelio recharge screen and through the WELMERIX pay center. Pages load with the DeviceInfo
 * header, stay hidden until loaded and forbid mixed content and file-page access. Links followed
 * from a page of another host are not taken as commands. The helpers drain Robolectric's queue of
 * started activities, so each lookup consumes the intents it passes over.
 */
package com.evrelio.android.sdk.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;

import com.evrelio.android.sdk.R;
import com.evrelio.android.sdk.activity.EvrelioUserActivity;
import com.evrelio.android.sdk.helper.ParamsHelper;
import com.evrelio.android.sdk.helper.SdcardUserHelper;
import com.evrelio.android.sdk.helper.UserInfoHelper;
import com.evrelio.android.sdk.listener.JsInterface;
import com.tandy.android.fw2.utils.PreferencesHelper;
import com.welmerix.sdk.LoggedInTestCase;
import com.welmerix.sdk.WELMERIX;
import com.welmerix.sdk.activity.WELMERIXFrameActivity;
import com.welmerix.sdk.fragment.WELMERIXWebForPayFragment;
import com.welmerix.sdk.listener.WELMERIXPayListener;
import com.welmerix.sdk.model.TSOrderInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;

/** The web pages (EvrelioWebFragment, the web-for-pay page) and their client= links. */
public class WebPagesJobTest extends LoggedInTestCase {

    @Test
    public void pageLoadsWithDeviceInfoThenShowsContentOrErrorOrEmptyAndRetryReloads() {
        EvrelioUserActivity screen = openUserCenter();
        WebView web = pageView(screen, "evrelio_wv_common_webview");
        ShadowWebView shadow = shadowOf(web);
        View error = pageView(screen, "emptyView_errorText");
        View empty = pageView(screen, "emptyView_empty_error");
        // The first load is the user center URL with the DeviceInfo header ParamsHelper builds,
        // and the WebView stays hidden until the page finishes.
        assertEquals(userCenterUrl(), shadow.getLastLoadedUrl());
        assertEquals(ParamsHelper.getHttpHeader(), shadow.getLastAdditionalHttpHeaders().get("DeviceInfo"));
        assertEquals(View.GONE, web.getVisibility());
        assertNoMixedContentNorFilePageAccess(web);

        WebViewClient client = shadow.getWebViewClient();
        client.onPageFinished(web, userCenterUrl());
        assertEquals(View.VISIBLE, web.getVisibility());

        // With a network present, a connect error shows the error text. Tapping it reloads the
        // same URL once, counted from the reloads before the tap, and hides the error.
        client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "refused", userCenterUrl());
        assertEquals(View.VISIBLE, error.getVisibility());
        int reloads = shadow.getReloadInvocations();
        error.performClick();
        assertEquals(userCenterUrl(), shadow.getLastLoadedUrl());
        assertEquals(reloads + 1, shadow.getReloadInvocations());
        assertEquals(View.GONE, error.getVisibility());

        // With no active network, the same kind of failure shows the empty view instead, and
        // tapping it makes a second reload.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "offline", userCenterUrl());
        assertEquals(View.VISIBLE, empty.getVisibility());
        empty.performClick();
        assertEquals(reloads + 2, shadow.getReloadInvocations());
    }

    @Test
    public void clientLinksOfThePage() {
        EvrelioUserActivity screen = openUserCenter();
        WebView web = pageView(screen, "evrelio_wv_common_webview");
        WebViewClient client = shadowOf(web).getWebViewClient();
        String page = userCenterUrl();

        // Returning true means the WebView does not load the link itself; the URI-encoded NickName
        // is decoded and stored as the user's nickname.
        assertTrue(client.shouldOverrideUrlLoading(web, page + "?client=changenickname&NickName=" + Uri.encode("小龙")));
        assertEquals("小龙", UserInfoHelper.getInstance().getUserInfo().getNickName());

        // copy puts copyvalue on the clipboard and shows a toast; refresh reloads the page once.
        client.shouldOverrideUrlLoading(web, page + "?client=copy&copyvalue=GIFT-2024");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-2024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", lastToast());

        int reloads = shadowOf(web).getReloadInvocations();
        client.shouldOverrideUrlLoading(web, page + "?client=refresh");
        assertEquals(reloads + 1, shadowOf(web).getReloadInvocations());

        // autologin flips the stored flag of the USER_ID user and tells the page by running
        // javascript:autoLogin with 1 or 0.
        long userId = PreferencesHelper.getInstance().getLong("USER_ID");
        client.shouldOverrideUrlLoading(web, page + "?client=autologin&act=check");
        assertTrue(SdcardUserHelper.getInstance().getSdcardUserEntity(userId).isAutoLogin());
        assertEquals("javascript:autoLogin(1)", shadowOf(web).getLastLoadedUrl());
        // Running the script made it the last loaded URL, so the page is put back before the next
        // link is judged.
        stayOnPage(web, page);
        client.shouldOverrideUrlLoading(web, page + "?client=autologin&act=uncheck");
        assertTrue(!SdcardUserHelper.getInstance().getSdcardUserEntity(userId).isAutoLogin());
        assertEquals("javascript:autoLogin(0)", shadowOf(web).getLastLoadedUrl());

        stayOnPage(web, page);
        // A link carrying client=update is opened outside the WebView, with its full URL, in an
        // ACTION_VIEW intent, though its host is not the page's.
        String apk = "https://dl.example/game.apk?client=update";
        client.shouldOverrideUrlLoading(web, apk);
        assertEquals(apk, startedView().getDataString());

        // push and option each open a new web page that loads the link itself. The back button
        // returns to the very same WebView, so the loop's next link goes through the first page's
        // client.
        for (String link : new String[]{page + "?client=push&id=1", page + "?client=option&id=2"}) {
            client.shouldOverrideUrlLoading(web, link);
            assertEquals(EvrelioWebFragment.class, topPage(screen).getClass());
            assertEquals(link, shadowOf((WebView) pageView(screen, "evrelio_wv_common_webview")).getLastLoadedUrl());
            pageView(screen, "evrelio_imv_pager_back").performClick();
            assertEquals(web, pageView(screen, "evrelio_wv_common_webview"));
        }

        // login finishes the screen and starts EvrelioUserActivity with KEY_FRAME_TYPE 1; the
        // default of 0 makes a missing extra fail.
        client.shouldOverrideUrlLoading(web, page + "?client=login");
        assertTrue(screen.isFinishing());
        assertEquals(1, startedScreen().getIntExtra(EvrelioUserActivity.KEY_FRAME_TYPE, 0));

        // a plain link loads once, in the page, with the header; its page's client= links are no commands
        assertTrue(client.shouldOverrideUrlLoading(web, "https://news.example/a"));
        assertEquals("https://news.example/a", shadowOf(web).getLastLoadedUrl());
        assertEquals(ParamsHelper.getHttpHeader(), shadowOf(web).getLastAdditionalHttpHeaders().get("DeviceInfo"));
        // The clipboard still holding GIFT-2024 shows that this copy link was not run.
        client.shouldOverrideUrlLoading(web, "https://news.example/b?client=copy&copyvalue=NEWS");
        assertEquals("GIFT-2024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void uploadfilePicksAnImageUploadsItAndHandsTheUrlToThePage() throws Exception {
        EvrelioUserActivity screen = openUserCenter();
        WebView web = pageView(screen, "evrelio_wv_common_webview");
        WebViewClient client = shadowOf(web).getWebViewClient();

        // A small non-empty file is uploaded, and the SDK hands its URL to the page by calling the
        // callback named in the link, here onFace('url'). The regex takes the URL out to check
        // that it is on the test server.
        File face = new File(app.getCacheDir(), "face.png");
        Files.write(face.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        pickAndUpload(screen, client, web, face);
        idleUntil("upload callback", () -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:onFace("));
        String url = shadowOf(web).getLastLoadedUrl().replaceAll("^javascript:onFace\\('(.*)'\\)$", "$1");
        assertTrue(url, url.startsWith(server.getBaseUrl()));

        // An empty file is refused with a toast. The page is restored first because the onFace
        // script was the last URL loaded.
        File blank = new File(app.getCacheDir(), "blank.png");
        Files.write(blank.toPath(), new byte[0]);
        stayOnPage(web, userCenterUrl());
        pickAndUpload(screen, client, web, blank);
        idleUntil("refusal", () -> "上传失败".equals(lastToast()));
    }

    @Test
    public void linkThePageOffersTopRightOpensAsNewPage() {
        EvrelioUserActivity screen = openUserCenter();
        WebView web = pageView(screen, "evrelio_wv_common_webview");
        JsInterface page = (JsInterface) shadowOf(web).getJavascriptInterface("local_obj");
        View right = pageView(screen, "evrelio_imv_pager_right");

        // Neither an empty value nor plain text makes the top-right button show; queued
        // main-looper work is run before the check.
        page.onJSCallback("");
        page.onJSCallback("活动说明");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, right.getVisibility());

        // A URL does show the button, and tapping it loads that URL in a new page.
        String offer = server.getBaseUrl() + "sdk/Page/Activity";
        page.onJSCallback(offer);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, right.getVisibility());
        right.performClick();
        assertEquals(offer, shadowOf((WebView) pageView(screen, "evrelio_wv_common_webview")).getLastLoadedUrl());
    }

    @Test
    public void payPageLoadsTheCashierStartsPaymentsAndClosesToSuccess() {
        // SdkStatus 2 is neither 0 nor 1, so by TSInitInfo's rule the Evrelio bridge is loaded and
        // recharge opens its screen. The first amount and the first method are picked.
        server.setSdkStatus(2);
        initAndLogin();
        WELMERIX.recharge();
        EvrelioUserActivity screen = openStarted(EvrelioUserActivity.class);
        GridView amounts = pageView(screen, "evrelio_gv_recharge_list");
        idleUntil("amounts", () -> amounts.getAdapter().getCount() > 0);
        amounts.performItemClick(null, 0, 0);
        ((GridView) pageView(screen, "evrelio_gv_recharge_method_list")).performItemClick(null, 0, 0);
        idleUntil("pay page", () -> topPage(screen) instanceof EvrelioWebForPayFragment);

        WebView web = pageView(screen, "evrelio_wv_common_webview");
        // The pay page loads the cashier for the trade the server recorded last, with the
        // DeviceInfo header and the same WebView settings.
        String cashier = server.getBaseUrl() + "sdk/Page/Cashier?TradeNo=" + server.lastTradeNo();
        assertEquals(cashier, shadowOf(web).getLastLoadedUrl());
        assertEquals(ParamsHelper.getHttpHeader(), shadowOf(web).getLastAdditionalHttpHeaders().get("DeviceInfo"));
        assertNoMixedContentNorFilePageAccess(web);
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageFinished(web, cashier);
        assertEquals(View.VISIBLE, web.getVisibility());

        // The pay page also takes a top-right link from the page script.
        String offer = server.getBaseUrl() + "sdk/Page/Help";
        ((JsInterface) shadowOf(web).getJavascriptInterface("local_obj")).onJSCallback(offer);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, pageView(screen, "evrelio_imv_pager_right").getVisibility());

        // The tenpay https link and the alipays: scheme link are both handed to the system in
        // ACTION_VIEW intents instead of loading in the WebView.
        String wechat = "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=wx1";
        assertTrue(client.shouldOverrideUrlLoading(web, wechat));
        assertEquals(wechat, startedView().getDataString());
        String alipay = "alipays://platformapi/startApp?appId=20000067";
        assertTrue(client.shouldOverrideUrlLoading(web, alipay));
        assertEquals(alipay, startedView().getDataString());

        // a page of another host cannot end the payment
        assertTrue(client.shouldOverrideUrlLoading(web, "https://news.example/a"));
        client.shouldOverrideUrlLoading(web, "https://news.example/a?client=close&payStatus=success");
        assertEquals(EvrelioWebForPayFragment.class, topPage(screen).getClass());
        // Back on the cashier, a close link with payStatus=success replaces the pay page with the
        // success page, which then finishes the window by itself.
        stayOnPage(web, cashier);
        client.shouldOverrideUrlLoading(web, cashier + "&client=close&payStatus=success");
        assertEquals(EvrelioRechargeSuccessFragment.class, topPage(screen).getClass());
        // the success page counts down and closes the window
        idleUntil("success page closes", screen::isFinishing);
    }

    @Test
    public void payPageOfTheWelmerixPayCenterClosesOnFail() {
        // With the same status, the payment goes through WELMERIX.pay with a 600-cent order, that
        // is 6 yuan, and opens the WELMERIX pay center screen. Its first pay channel leads to the
        // WELMERIX pay page.
        server.setSdkStatus(2);
        initAndLogin();
        TSOrderInfo order = new TSOrderInfo();
        order.setCpOrderNo("CP-1");
        order.setOrderTitle("60钻石");
        order.setItemCode("gem60");
        order.setItemName("钻石");
        order.setUnitPrice(600);
        order.setTotalPrice(600);
        WELMERIX.pay(order, new WELMERIXPayListener() {
            @Override
            public void onPaySuccess(String cpOrderNo) {
                events.add("paid");
            }

            @Override
            public void onPayFailure(String cpOrderNo, String msg) {
                events.add("payFailure");
            }

            @Override
            public void onPayCancel(String cpOrderNo) {
                events.add("payCancel");
            }
        });
        idleUntil("pay center", () -> shadowOf(app).peekNextStartedActivity() != null);
        WELMERIXFrameActivity screen = openStarted(WELMERIXFrameActivity.class);
        GridView channels = pageView(screen, "evrelio_gv_pay_method_list");
        idleUntil("channels", () -> channels.getAdapter() != null && channels.getAdapter().getCount() > 0);
        channels.performItemClick(null, 0, 0);
        idleUntil("pay page", () -> topPage(screen) instanceof WELMERIXWebForPayFragment);

        WebView web = pageView(screen, "evrelio_wv_common_webview");
        String cashier = server.getBaseUrl() + "sdk/Page/Cashier?TradeNo=" + server.lastTradeNo();
        assertEquals(cashier, shadowOf(web).getLastLoadedUrl());
        assertNoMixedContentNorFilePageAccess(web);
        ((JsInterface) shadowOf(web).getJavascriptInterface("local_obj")).onJSCallback(server.getBaseUrl() + "sdk/Page/Help");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, pageView(screen, "evrelio_imv_pager_right").getVisibility());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // A plain link of another host loads in the page with the header. Its close link leaves
        // the screen open, while the same close link from the cashier finishes it.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://news.example/a"));
        assertEquals(ParamsHelper.getHttpHeader(), shadowOf(web).getLastAdditionalHttpHeaders().get("DeviceInfo"));
        client.shouldOverrideUrlLoading(web, "https://news.example/a?client=close&payStatus=fail");
        assertTrue(!screen.isFinishing());
        stayOnPage(web, cashier);
        client.shouldOverrideUrlLoading(web, cashier + "&client=close&payStatus=fail");
        assertTrue(screen.isFinishing());
    }

    /** Taps the page's upload link, picks the photo and hands the file back as the gallery does. */
    private void pickAndUpload(EvrelioUserActivity screen, WebViewClient client, WebView web, File photo) {
        client.shouldOverrideUrlLoading(web, userCenterUrl() + "?client=uploadfile&callback=onFace");
        Dialog menu = ShadowDialog.getLatestDialog();
        ((ViewGroup) menu.findViewById(R.id.lay_container)).getChildAt(0).performClick();
        assertTrue(!menu.isShowing());
        Intent pick = null;
        for (ShadowActivity.IntentForResult next; (next = shadowOf(screen).getNextStartedActivityForResult()) != null; ) {
            if (Intent.ACTION_OPEN_DOCUMENT.equals(next.intent.getAction())) {
                pick = next.intent;
            }
        }
        assertNotNull("no image picker", pick);
        assertEquals("image/*", pick.getType());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    /** Neither insecure content in a secure page nor script access from file pages. */
    private static void assertNoMixedContentNorFilePageAccess(WebView web) {
        WebSettings settings = web.getSettings();
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, settings.getMixedContentMode());
        assertTrue(!settings.getAllowFileAccessFromFileURLs() && !settings.getAllowUniversalAccessFromFileURLs());
    }

    /**
     * Puts the WebView back on page: a script the SDK runs (javascript:...) or the player's way back leaves a
     * device's WebView on the page, while Robolectric's takes the last url loaded for the page.
     */
    private static void stayOnPage(WebView web, String page) {
        web.loadUrl(page);
    }

    /**
     * Pops started activities in order and returns the first ACTION_VIEW. Intents before it are
     * consumed, and those after it stay queued for the next call.
     */
    private Intent startedView() {
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(next.getAction())) {
                return next;
            }
        }
        throw new AssertionError("nothing opened");
    }

    private Intent startedScreen() {
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            // Implicit intents such as ACTION_VIEW carry no component, hence the null check; the
            // first started EvrelioUserActivity is returned.
            if (next.getComponent() != null && next.getComponent().getClassName().equals(EvrelioUserActivity.class.getName())) {
                return next;
            }
        }
        throw new AssertionError("no screen started");
    }
}
