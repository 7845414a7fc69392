/*
 * Drives the WELMERIX pay center end to end against the test server. openPayCenter leaves one
 * channel on the server, initializes, logs in, places a 1250-cent order and returns the frame
 * activity the SDK started. Each test then picks that channel and checks how the screen handles
 * the provider's answer: an outside view intent, a toast, an activity started for a result, or an
 * in-app web page. The pay listener's events come after "init" and "login", so the game's pay
 * result is always events.get(2). The @After hook clears the providers' static paid flags, which
 * would otherwise carry into the next test.
 */
package com.welmerix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;

import com.alipay.sdk.app.PayTask;
import com.evrelio.android.sdk.activity.EvrelioUserActivity;
import com.evrelio.android.sdk.utils.ResUtils;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.activity.PayResultActivity;
import com.tandy.android.fw2.utils.AppHelper;
import com.welmerix.sdk.activity.WELMERIXFrameActivity;
import com.welmerix.sdk.handler.SDKHandler;
import com.welmerix.sdk.listener.WELMERIXInitListener;
import com.welmerix.sdk.model.TSOrderInfo;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** Pay through the WELMERIX pay center (the server's IsUP 1). */
public class PayJobTest extends PayTestCase {

    @After
    public void unpay() {
        // Both flags are static, so a test that marked a provider paid would make the next test's
        // first attempt succeed unless they are reset here.
        PayTask.setPaidForTest(false);
        PayPlugin.setPaidForTest(false);
    }

    private ActivityController<WELMERIXFrameActivity> openPayCenter(int channelType, String providerCode) {
        // Clearing first leaves exactly one channel, so the grid holds one item and position 0 is
        // always the provider named here.
        server.clearChannels();
        server.addChannel(channelType, "渠道", providerCode);
        initSdk();
        login();
        // 1250 cents is what the screen later shows as ￥12.5.
        pay(1250);
        return started(WELMERIXFrameActivity.class);
    }

    @Test
    public void payThroughTheWelmerixPayCenter() {
        ActivityController<WELMERIXFrameActivity> controller = openPayCenter(2, "WeiXinPayH5");
        WELMERIXFrameActivity center = controller.get();
        // The 0 default makes a missing extra fail the check instead of passing by accident.
        assertEquals(8, center.getIntent().getIntExtra("KEY_FRAME_TYPE", 0));
        WindowManager.LayoutParams window = center.getWindow().getAttributes();
        // The window is sized from the screen: on a 480-pixel-wide screen the width is (int) (480
        // × 0.75) = 360, truncated the same way as the cast here.
        assertEquals((int) (AppHelper.getScreenWidth() * 0.75d), window.width);
        assertEquals((int) (AppHelper.getScreenHeight() * 0.82d), window.height);
        GridView channels = view(center, "evrelio_gv_pay_method_list");
        // The channel list arrives from the server after the activity starts, so the adapter is
        // polled rather than read at once.
        idleUntil("channels", () -> channels.getAdapter().getCount() == 1);
        assertEquals("￥12.5", text(center, "evrelio_txt_order_money"));
        // Building item 0 straight from the adapter gives its icon view without laying out the
        // grid.
        ImageView icon = channels.getAdapter().getView(0, null, channels)
                .findViewById(ResUtils.getIdentifier("evrelio_imv_recharge_method_icon"));
        // The drawable is matched by the resource id it was created from, which checks which icon
        // was chosen for the WeiXinPayH5 code.
        assertEquals(ResUtils.getDrawableId("evrelio_recharge_method_wechat"),
                shadowOf(icon.getDrawable()).getCreatedFromResId());

        pickChannel(center, "evrelio_gv_pay_method_list", 0);
        // null as the previous trade means any trade number counts as the new one.
        waitForOrder(null);
        // The H5 channel hands off through an ACTION_VIEW intent whose URL carries the trade the
        // server just made.
        Intent weixin = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, weixin.getAction());
        assertTrue(weixin.getDataString().contains("TradeNo=" + server.lastTradeNo()));
        assertEquals("我已完成支付", text(center, "btn_complete"));
        // Coming back while the trade is still unpaid makes the screen report the cancel toast
        // instead of success.
        comeBack(controller);
        idleUntil("not paid", () -> "支付已取消".equals(lastToast()));

        click(center, "btn_continue");
        // The trade is marked paid between continue and complete, so the check that complete
        // triggers finds it paid.
        server.setTradePaid(server.lastTradeNo(), true);
        click(center, "btn_complete");
        // idleUntilPaid advances the looper clock; without that the delayed switch to the success
        // page never runs.
        idleUntilPaid("paid", () -> events.size() == 3);
        // The third event is the game's pay result; its order number starts with GO.
        assertTrue(events.get(2), events.get(2).startsWith("paySuccess:GO"));
        assertEquals("WELMERIXRechargeSuccessFragment", topFragment(center));
        countDownToClose(center);
    }

    @Test
    public void alipayShowsItsMessageWithoutTheCodeThenPays() {
        // The Alipay channel has no trade wait here: its answer comes back as a toast.
        WELMERIXFrameActivity center = openPayCenter(1, "Alipay").get();
        pickChannel(center, "evrelio_gv_pay_method_list", 0);
        idleUntil("alipay answer", () -> lastToast() != null);
        assertEquals("用户中途取消", lastToast());
        // The cancelled attempt reports nothing to the game, so only init and login are recorded.
        assertTrue(events.toString(), events.size() == 2);

        // With PayTask marked paid, continue retries on the same screen and reaches the success
        // page.
        PayTask.setPaidForTest(true);
        click(center, "btn_continue");
        idleUntilPaid("paid", () -> events.size() == 3);
        assertEquals("WELMERIXRechargeSuccessFragment", topFragment(center));
    }

    @Test
    public void citicpayAnswersThroughTheWindowResult() {
        WELMERIXFrameActivity center = openPayCenter(3, "Citicpay").get();
        pickChannel(center, "evrelio_gv_pay_method_list", 0);
        waitForOrder(null);
        // The first answer comes from PayResultActivity while PayPlugin is unpaid, which yields
        // the cancel toast.
        answerStartedForResult(center, PayResultActivity.class);
        assertEquals("支付已取消", lastToast());

        PayPlugin.setPaidForTest(true);
        click(center, "btn_continue");
        answerStartedForResult(center, PayResultActivity.class);
        assertTrue(events.toString(), events.get(2).startsWith("paySuccess:GO"));
        assertEquals("WELMERIXRechargeSuccessFragment", topFragment(center));
    }

    @Test
    public void webPayOpensItsPayUrlAndTheCashierLinkEndsIt() {
        WELMERIXFrameActivity center = openPayCenter(6, "PPTVWebPay").get();
        pickChannel(center, "evrelio_gv_pay_method_list", 0);
        waitForOrder(null);
        // The web channel opens its pay page inside the center rather than handing off to another
        // app.
        assertEquals("WELMERIXWebForPayFragment", topFragment(center));
        assertEquals(server.getBaseUrl() + "sdk/Page/Cashier?TradeNo=" + server.lastTradeNo(), pageUrl(center));
        assertEquals("先玩后付", text(center, "evrelio_txv_pager_title"));
        // The close button is hidden on this page, so the test leaves through the page's own link.
        assertEquals(View.GONE, view(center, "evrelio_close_button").getVisibility());

        server.setTradePaid(server.lastTradeNo(), true);
        // The server must show the trade paid before the success link is followed.
        followPageLink(center, "?client=close&payStatus=success");
        // This flow ends on the Evrelio success fragment, not the WELMERIX one the native channels
        // reach.
        assertEquals("EvrelioRechargeSuccessFragment", topFragment(center));
        countDownToClose(center);
    }

    @Test
    public void closeCancelsAndOrderAnswersToastOrGoToLogin() {
        WELMERIXFrameActivity center = openPayCenter(1, "AlipayWebPay").get();
        // Channels are removed after the grid has loaded, so the shown channel is refused when it
        // is ordered.
        server.clearChannels();
        pickChannel(center, "evrelio_gv_pay_method_list", 0);
        idleUntil("order answer", () -> lastToast() != null);
        assertEquals("支付方式不可用", lastToast());
        assertEquals("lay_cancel shown", View.VISIBLE, view(center, "lay_cancel").getVisibility());

        // The right pager icon cancels: the game receives payCancel and the window finishes.
        click(center, "evrelio_imv_pager_right");
        assertTrue(events.get(2), events.get(2).startsWith("payCancel:GO"));
        assertTrue(center.isFinishing());

        // The channel is put back so the second pay center loads a pickable item.
        server.addChannel(1, "渠道", "AlipayWebPay");
        pay(1250);
        WELMERIXFrameActivity again = started(WELMERIXFrameActivity.class).get();
        // Logging in elsewhere ends this session on the server, so the next order gets a re-login
        // answer.
        loginElsewhere();
        pickChannel(again, "evrelio_gv_pay_method_list", 0);
        idleUntil("relogin", again::isFinishing);
        assertEquals("登录已失效，请重新登录", lastToast());
        // The re-login answer opens the user screen with frame type 1.
        assertEquals(1, openStarted(EvrelioUserActivity.class).getIntent().getIntExtra("KEY_FRAME_TYPE", 0));
    }

    /** Without READ_PHONE_STATE the pay center asks for it: once granted it loads, then orders the picked channel. */
    @Test
    public void payCenterWaitsForThePhoneStatePermission() {
        server.clearChannels();
        server.addChannel(6, "渠道", "PPTVWebPay");
        initSdk();
        login();
        // Denied before pay, so the center finds the permission missing as it starts.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        pay(1250);
        WELMERIXFrameActivity center = started(WELMERIXFrameActivity.class).get();
        Fragment page = topPage(center);
        settle();
        // Nothing loads while the ask is unanswered.
        assertEquals(0, ((GridView) view(center, "evrelio_gv_pay_method_list")).getAdapter().getCount());
        // The load's ask is answered with code 120 and the pick's with 121, each resuming its own
        // step.
        answerPhoneState(page, 120, true);

        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        pickChannel(center, "evrelio_gv_pay_method_list", 0);
        // No trade is made while the pick's ask is pending.
        assertNull(server.lastTradeNo());
        answerPhoneState(page, 121, true);
        waitForOrder(null);
        assertEquals("WELMERIXWebForPayFragment", topFragment(center));
    }

    @Test
    public void payNeedsInitAnOrderAndAnUnlockedAccount() {
        // Calls init directly so the test can pay before the init answer arrives.
        WELMERIX.init(game, "1001", APP_KEY, gameKey(PID + "@" + APP_KEY), new WELMERIXInitListener() {
            @Override
            public void onInitSuccess() {
                events.add("init");
            }

            @Override
            public void onInitFailure(String msg) {
                events.add("initFailure:" + msg);
            }
        });
        pay(1250);
        // Paying before init has answered shows the init error dialog at once, with no server
        // round trip.
        assertEquals("初始化异常ERR:50400", lastDialogMessage());
        idleUntil("init", () -> events.contains("init"));
        login();

        // With the lock set, the server's message is shown as a dialog and the game gets no event.
        server.setOrderLock("账号已被锁定");
        pay(1250);
        idleUntil("lock", () -> "账号已被锁定".equals(lastDialogMessage()));
        server.setOrderLock(null);
        // A zero-price order fails; the failure carries the CP order number and lands at events
        // index 2.
        pay(0);
        idleUntil("failure", () -> events.size() == 3);
        assertEquals("payFailure:" + CP_ORDER_NO + ":订单信息错误", events.get(2));

        // goPay is called directly with an empty trade, then with a zero price; neither starts an
        // activity.
        TSOrderInfo order = new TSOrderInfo();
        order.setTotalPrice(100);
        SDKHandler.getInstance().goPay(order, "");
        order.setTotalPrice(0);
        SDKHandler.getInstance().goPay(order, "GO1");
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
