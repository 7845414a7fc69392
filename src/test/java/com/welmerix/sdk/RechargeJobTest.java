/*
 * Walks the recharge flow: recharge opens the user screen on frame 5 with six amounts, an amount
 * opens the channel screen, and a channel places the recharge order and hands off to its provider.
 * loggedInWithChannels stocks the server with one type-1 channel per provider code, in order, so a
 * grid position names its provider. openRecharge picks the 30元 preset and checks the channel
 * screen's arguments and channel count. Success shows as message 8 broadcast, not as a pay event,
 * since a recharge reports nothing to the game's pay listener.
 */
package com.welmerix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.GridView;

import com.evrelio.android.sdk.activity.EvrelioUserActivity;
import com.evrelio.android.sdk.utils.ResUtils;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.activity.PayResultActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;

/** WELMERIX.recharge() → amount → channel → recharge order → provider → success (message 8). */
public class RechargeJobTest extends PayTestCase {

    @After
    public void unpay() {
        // Only PayPlugin's static paid flag is set in these tests, and it is cleared so it cannot
        // leak.
        PayPlugin.setPaidForTest(false);
    }

    /** Opens the recharge screen and picks 30元; @return the window, on the channel screen. */
    private ActivityController<EvrelioUserActivity> openRecharge(int sdkStatus, String... providerCodes) {
        loggedInWithChannels(sdkStatus, providerCodes);
        // One channel per provider code, so the expected count is the number of codes given.
        return openRecharge(providerCodes.length);
    }

    private void loggedInWithChannels(int sdkStatus, String... providerCodes) {
        server.setSdkStatus(sdkStatus);
        server.clearChannels();
        for (String providerCode : providerCodes) {
            // The channel's name is its code, and all are type 1.
            server.addChannel(1, providerCode, providerCode);
        }
        initSdk();
        login();
    }

    /** A preset opens the channel screen with its RechargeID and price 0 (the order's Method 0). */
    private ActivityController<EvrelioUserActivity> openRecharge(int channels) {
        ActivityController<EvrelioUserActivity> controller = openAmounts();
        EvrelioUserActivity screen = controller.get();
        GridView amounts = view(screen, "evrelio_gv_recharge_list");
        // Index 1 of the six amounts is the 30元 preset.
        assertEquals("30元", amounts.getAdapter().getItem(1));
        amounts.performItemClick(amounts.getAdapter().getView(1, null, amounts), 1, 1);
        settle();
        assertEquals("EvrelioRechargeMethodFragment", topFragment(screen));
        Bundle args = topPage(screen).getArguments();
        // A preset passes its RechargeID, 2 here, with price 0 rather than an amount.
        assertEquals(2, args.getInt("KEY_RECHARGE_ID"));
        assertEquals(0, args.getInt("KEY_PAY_PRICE"));
        assertEquals(channels, ((GridView) view(screen, "evrelio_gv_recharge_method_list")).getAdapter().getCount());
        return controller;
    }

    private ActivityController<EvrelioUserActivity> openAmounts() {
        WELMERIX.recharge();
        ActivityController<EvrelioUserActivity> controller = started(EvrelioUserActivity.class);
        EvrelioUserActivity screen = controller.get();
        // Frame type 5 is the recharge frame.
        assertEquals(5, screen.getIntent().getIntExtra("KEY_FRAME_TYPE", 0));
        GridView amounts = view(screen, "evrelio_gv_recharge_list");
        // The six amounts arrive after start, so the adapter is polled.
        idleUntil("amounts", () -> amounts.getAdapter().getCount() == 6);
        return controller;
    }

    private boolean messageSent(int what) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // Message broadcasts are told apart by the action suffix and the "what" extra; the 0
            // default never matches the 8 these tests look for.
            if (intent.getAction().endsWith("_EVRELIO_ACTION_MESSAGE_POSTFIX") && intent.getIntExtra("what", 0) == what) {
                return true;
            }
        }
        return false;
    }

    /** A recharge after a pay the player closed unpaid is no pay result for the game. */
    @Test
    public void rechargeThroughTheRechargeScreen() {
        loggedInWithChannels(2, "WeiXinPayH5");
        // IsUP 0 sends pay to the user screen instead of the pay center, where the right pager
        // icon cancels.
        server.setIsUP(0);
        pay(1250);
        click(started(EvrelioUserActivity.class).get(), "evrelio_imv_pager_right");
        // Cancelling reports payCancel with the message as the order number, since no order was
        // placed.
        idleUntil("cancel", () -> events.contains("payCancel:支付取消"));
        ActivityController<EvrelioUserActivity> controller = openRecharge(1);
        EvrelioUserActivity screen = controller.get();
        pickChannel(screen, "evrelio_gv_recharge_method_list", 0);
        waitForOrder(null);
        Intent weixin = shadowOf(app).getNextStartedActivity();
        assertTrue(weixin.getDataString().contains("TradeNo=" + server.lastTradeNo()));
        server.setTradePaid(server.lastTradeNo(), true);
        comeBack(controller);
        // Success is detected through the message 8 broadcast, as the recharge has no listener of
        // its own.
        idleUntilPaid("recharged", () -> messageSent(8));
        assertEquals("EvrelioRechargeSuccessFragment", topFragment(screen));
        countDownToClose(screen);
        settle();
        // Only the earlier pay's cancel reached the game; the recharge added no event.
        assertEquals("[init, login, payCancel:支付取消]", events.toString());
    }

    @Test
    public void anOtherAmountIsTypedInWholeYuanAndCannotBeEmpty() throws IOException {
        loggedInWithChannels(2, "AlipayWebPay");
        EvrelioUserActivity screen = openAmounts().get();
        // An empty amount is refused on this screen with a toast and no server call.
        click(screen, "evrelio_txv_go_recharge");
        assertEquals(ResUtils.getString("evrelio_toast_recharge_cannot_empty"), lastToast());
        assertEquals("EvrelioRechargeFragment", topFragment(screen));

        ((EditText) view(screen, "umgame_edt_recharge_input_money")).setText("77");
        click(screen, "evrelio_txv_go_recharge");
        assertEquals("EvrelioRechargeMethodFragment", topFragment(screen));
        pickChannel(screen, "evrelio_gv_recharge_method_list", 0);
        waitForOrder(null);
        // Fetches the cashier page directly to read the title and amount the server built for the
        // trade.
        String cashier = fetch(pageUrl(screen));
        assertTrue(cashier, cashier.contains("充值77元 ￥77.00"));
    }

    @Test
    public void alipayUlodepayAndCiticpayFlows() {
        ActivityController<EvrelioUserActivity> controller = openRecharge(2, "Alipay", "Ulodepay", "Citicpay");
        EvrelioUserActivity screen = controller.get();
        pickChannel(screen, "evrelio_gv_recharge_method_list", 0);
        idleUntil("alipay answer", () -> lastToast() != null);
        assertEquals("用户中途取消", lastToast());

        // Remembering the Alipay trade lets waitForOrder wait for the next, different trade.
        String alipayTrade = server.lastTradeNo();
        pickChannel(screen, "evrelio_gv_recharge_method_list", 1);
        waitForOrder(alipayTrade);
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        // Returning from the outside app while the trade is unpaid gives the cancel toast.
        comeBack(controller);
        idleUntil("not paid", () -> "支付已取消".equals(lastToast()));

        String ulopayTrade = server.lastTradeNo();
        PayPlugin.setPaidForTest(true);
        pickChannel(screen, "evrelio_gv_recharge_method_list", 2);
        waitForOrder(ulopayTrade);
        // PayPlugin is marked paid, so PayResultActivity answers with a paid result.
        answerStartedForResult(screen, PayResultActivity.class);
        idleUntilPaid("recharged", () -> messageSent(8));
        assertEquals("EvrelioRechargeSuccessFragment", topFragment(screen));
    }

    /** Without READ_PHONE_STATE the channel screen asks for it, and orders the picked channel once it is granted. */
    @Test
    public void theOrderWaitsForThePhoneStatePermission() {
        EvrelioUserActivity screen = openRecharge(2, "AlipayWebPay", "WeiXinPayH5").get();
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        pickChannel(screen, "evrelio_gv_recharge_method_list", 1);
        // No trade exists until the ask is answered.
        assertNull(server.lastTradeNo());
        // Code 120 is the channel screen's ask; answering it resumes the picked channel's order.
        answerPhoneState(topPage(screen), 120, true);
        waitForOrder(null);
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().contains("TradeNo=" + server.lastTradeNo()));
    }

    @Test
    public void orderAnswersToastOrGoToLoginThroughYunFeng() {
        EvrelioUserActivity screen = openRecharge(0, "AlipayWebPay").get();
        // The channel is removed after the grid loaded, so ordering it is refused with a toast.
        server.clearChannels();
        pickChannel(screen, "evrelio_gv_recharge_method_list", 0);
        idleUntil("order answer", () -> lastToast() != null);
        assertEquals("支付方式不可用", lastToast());

        loginElsewhere();
        pickChannel(screen, "evrelio_gv_recharge_method_list", 0);
        // After a login elsewhere the order answer closes the screen and opens the login frame,
        // type 1.
        idleUntil("relogin", screen::isFinishing);
        assertEquals("登录已失效，请重新登录", lastToast());
        assertEquals(1, openStarted(EvrelioUserActivity.class).getIntent().getIntExtra("KEY_FRAME_TYPE", 0));
    }
}
