/*
 * Runs pay requests from the game through the SDK bridge into the Evrelio pay center, with the
 * test server set to IsUP 0 and a single channel. openPayCenter configures the server,
 * initialises, logs in and pays 1250, shown as ￥12.5. It then waits for the balance line to fill,
 * which marks the center's data as loaded. Tests click the center's views by id name, pick a
 * channel, wait for the server's order and drive the return from the channel. The outcome is read
 * from the shared events list, where the pay result is the third entry. unpay resets the static
 * paid flag on ExpressSmcClientActivity so no test inherits a paid result.
 */
package com.welmerix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Fragment;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrelio.android.sdk.activity.EvrelioUserActivity;
import com.evrelio.android.sdk.utils.ResUtils;
import com.shengpay.express.smc.ExpressSmcClientActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;

/** Pay through the bridge and the Evrelio pay center (the server's IsUP 0). */
public class EvrelioPayJobTest extends PayTestCase {

    @After
    public void unpay() {
        ExpressSmcClientActivity.setPaidForTest(false);
    }

    /** SdkStatus 2 loads the YunFengUtils bridge, which passes message 8 on to the game. */
    private ActivityController<EvrelioUserActivity> openPayCenter(String providerCode) {
        server.setSdkStatus(2);
        server.setIsUP(0);
        // Clearing first leaves exactly one channel, so picking row 0 of the method grid always
        // picks providerCode.
        server.clearChannels();
        server.addChannel(2, "渠道", providerCode);
        initSdk();
        login();
        pay(1250);
        ActivityController<EvrelioUserActivity> controller = started(EvrelioUserActivity.class);
        // The balance text stays empty until the assets answer arrives, so a non-empty value means
        // the center is ready.
        idleUntil("assets", () -> text(controller.get(), "evrelio_txt_accout").length() > 0);
        return controller;
    }

    private static CheckBox voucherBox(EvrelioUserActivity center, int row) {
        LinearLayout list = view(center, "evrelio_lin_voucher_list");
        // Every row holds a checkbox with the same id, so the lookup is made inside the row at the
        // given index rather than on the whole activity.
        return list.getChildAt(row).findViewById(ResUtils.getIdentifier("evrelio_ch_use_voucher"));
    }

    /** Without READ_PHONE_STATE the pay center asks for it: once granted it loads, then orders the picked channel. */
    @Test
    public void payCenterWaitsForThePhoneStatePermission() {
        server.setSdkStatus(2);
        server.setIsUP(0);
        server.clearChannels();
        server.addChannel(2, "渠道", "WeiXinPayH5");
        initSdk();
        login();
        // Denied before paying, so the center opens without the permission and has to ask for it.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        pay(1250);
        EvrelioUserActivity center = started(EvrelioUserActivity.class).get();
        Fragment page = topPage(center);
        settle();
        // After settling the balance is still empty: the center held back its loading until the
        // answer.
        assertEquals("", text(center, "evrelio_txt_accout"));
        // Request code 120 answers the ask made while loading; 121 below answers the one made when
        // a channel is picked.
        answerPhoneState(page, 120, true);
        idleUntil("assets", () -> text(center, "evrelio_txt_accout").length() > 0);

        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        pickChannel(center, "evrelio_gv_pay_method_list", 0);
        // No trade number yet, so the order waits for the second grant.
        assertNull(server.lastTradeNo());
        answerPhoneState(page, 121, true);
        waitForOrder(null);
    }

    @Test
    public void payThroughTheEvrelioPayCenter() {
        // Three vouchers, but at a price of 12.5 the one needing 100 cannot apply, hence "2张可用"
        // below.
        server.addVoucher("满10减5", 10, 5);
        server.addVoucher("立减3", 0, 3);
        server.addVoucher("满100减50", 100, 50);
        server.setGoldValue(2);
        ActivityController<EvrelioUserActivity> controller = openPayCenter("WeiXinPayH5");
        EvrelioUserActivity center = controller.get();
        // A gold value of 2 shows as a balance of 2.0.
        assertEquals("player1，您的账号余额：2.0乐币", text(center, "evrelio_txt_accout"));
        assertEquals("￥12.5", text(center, "evrelio_txt_order_money"));
        assertEquals("2张可用", text(center, "evrelio_txt_order_voucher_count"));
        assertTrue(voucherBox(center, 0).isChecked());
        assertEquals("-￥5.0", text(center, "evrelio_txt_voucher_total_value"));
        assertTrue(((CheckBox) view(center, "evrelio_ch_use_gold")).isChecked());
        assertEquals("-￥2.0", text(center, "evrelio_txt_order_gold_use"));
        // 12.5 less the 5.0 voucher and 2.0 of gold leaves 5.5 to pay.
        assertEquals("￥5.5", text(center, "evrelio_txt_order_need_pay"));

        // Ticking a second voucher unticks the first, so only one applies: 12.5 - 3 - 2 = 7.5.
        voucherBox(center, 2).performClick();
        assertFalse(voucherBox(center, 0).isChecked());
        assertEquals("￥7.5", text(center, "evrelio_txt_order_need_pay"));
        // Clicking the ticked voucher again unticks it, leaving no voucher at all.
        voucherBox(center, 2).performClick();
        assertEquals("-￥0.0", text(center, "evrelio_txt_voucher_total_value"));
        view(center, "evrelio_ch_use_gold").performClick();
        // With gold off as well, the full 12.5 is due.
        assertEquals("￥12.5", text(center, "evrelio_txt_order_need_pay"));
        voucherBox(center, 0).performClick();
        view(center, "evrelio_ch_use_gold").performClick();
        assertEquals("￥5.5", text(center, "evrelio_txt_order_need_pay"));
        // The direct pay button stays hidden while money is left to pay, so paying has to go
        // through a channel.
        assertEquals(View.GONE, view(center, "evrelio_txv_go_pay").getVisibility());

        pickChannel(center, "evrelio_gv_pay_method_list", 0);
        waitForOrder(null);
        // Coming back before the trade is paid makes the center report a cancel, and its continue
        // button lets the player try again.
        comeBack(controller);
        idleUntil("not paid", () -> "支付已取消".equals(lastToast()));
        click(center, "btn_continue");
        // Marks the trade paid on the server, so the next return finds it paid.
        server.setTradePaid(server.lastTradeNo(), true);
        comeBack(controller);
        idleUntilPaid("paid", () -> events.size() == 3);
        assertEquals("paySuccess:" + CP_ORDER_NO, events.get(2));
        assertEquals("EvrelioRechargeSuccessFragment", topFragment(center));
        // The success page counts down and then closes the center.
        countDownToClose(center);
    }

    @Test
    public void nothingLeftToPayPaysNowAndADiscountIsStruckThrough() {
        // 80 percent of 12.5 is 10, and 20 of gold covers it; only 10.0 is taken, as the gold line
        // shows.
        server.setDiscount(80, "八折");
        server.setGoldValue(20);
        EvrelioUserActivity center = openPayCenter("Alipay").get();
        TextView price = view(center, "evrelio_txt_order_money");
        assertEquals("￥12.5 ￥10 (八折)", price.getText().toString());
        Spanned spans = (Spanned) price.getText();
        StrikethroughSpan strike = spans.getSpans(0, spans.length(), StrikethroughSpan.class)[0];
        assertEquals(0, spans.getSpanStart(strike));
        // The strike covers exactly the old price at the start of the text.
        assertEquals("￥12.5".length(), spans.getSpanEnd(strike));
        assertEquals("-￥10.0", text(center, "evrelio_txt_order_gold_use"));
        // With nothing left to pay, the channel section is hidden and the pay button pays at once.
        assertEquals(View.GONE, view(center, "evrelio_lin_pay_method").getVisibility());

        click(center, "evrelio_txv_go_pay");
        idleUntilPaid("paid", () -> events.size() == 3);
        assertEquals("paySuccess:" + CP_ORDER_NO, events.get(2));
        assertEquals("EvrelioRechargeSuccessFragment", topFragment(center));
    }

    @Test
    public void smcpayAnswersToItsRequestAndCloseCancels() {
        EvrelioUserActivity center = openPayCenter("Smcpay").get();
        pickChannel(center, "evrelio_gv_pay_method_list", 0);
        waitForOrder(null);
        // The Smc client answers with no payment, so the center shows a cancel.
        answerStartedForResult(center, ExpressSmcClientActivity.class);
        assertEquals("支付已取消", lastToast());
        // Now the Smc client answers paid, and continue starts it again.
        ExpressSmcClientActivity.setPaidForTest(true);
        click(center, "btn_continue");
        answerStartedForResult(center, ExpressSmcClientActivity.class);
        idleUntilPaid("paid", () -> events.size() == 3);
        assertEquals("paySuccess:" + CP_ORDER_NO, events.get(2));

        // A second pay opens a new center; its close button cancels, and the game gets payCancel
        // as the fourth event.
        pay(1250);
        EvrelioUserActivity again = started(EvrelioUserActivity.class).get();
        click(again, "evrelio_imv_pager_right");
        idleUntil("cancel", () -> events.size() == 4);
        assertEquals("payCancel:支付取消", events.get(3));
        assertTrue(again.isFinishing());
    }

    @Test
    public void yeepayOpensTheCashierAndOrderAnswersToastOrGoToLogin() {
        server.setGoldValue(2);
        EvrelioUserActivity center = openPayCenter("Yeepay").get();
        // Lowering the gold after the center showed 2 makes the server refuse the order, which the
        // center only shows as a toast.
        server.setGoldValue(1);
        pickChannel(center, "evrelio_gv_pay_method_list", 0);
        idleUntil("order answer", () -> lastToast() != null);
        assertEquals("乐币余额不足", lastToast());

        server.setGoldValue(2);
        pickChannel(center, "evrelio_gv_pay_method_list", 0);
        waitForOrder(null);
        assertEquals("EvrelioWebForPayFragment", topFragment(center));
        assertEquals(server.getBaseUrl() + "sdk/Page/Cashier?TradeNo=" + server.lastTradeNo(), pageUrl(center));
        // A page link carrying client=close and payStatus=fail closes the center.
        followPageLink(center, "?client=close&payStatus=fail");
        assertTrue(center.isFinishing());

        WELMERIX.addLogoutListener(() -> events.add("logout"));
        pay(1250);
        EvrelioUserActivity again = started(EvrelioUserActivity.class).get();
        idleUntil("assets", () -> text(again, "evrelio_txt_accout").length() > 0);
        // A login from elsewhere makes the session invalid, so the next order asks for a login.
        // The center closes, the logout listener fires and a login screen of frame type 1 opens.
        loginElsewhere();
        pickChannel(again, "evrelio_gv_pay_method_list", 0);
        idleUntil("relogin", () -> again.isFinishing() && events.contains("logout"));
        assertEquals("登录已失效，请重新登录", lastToast());
        assertEquals(1, openStarted(EvrelioUserActivity.class).getIntent().getIntExtra("KEY_FRAME_TYPE", 0));
    }

    /** The tsconfig bridge (YunFeng) turns the game's fen into the pay center's yuan. */
    @Test
    public void yunFengPassesThePriceInYuan() throws IOException {
        // No setSdkStatus(2) here, so the tsconfig bridge carries the pay.
        server.setIsUP(0);
        initSdk();
        login();
        pay(1250);
        EvrelioUserActivity center = started(EvrelioUserActivity.class).get();
        idleUntil("assets", () -> text(center, "evrelio_txt_accout").length() > 0);
        assertEquals("￥12.5", text(center, "evrelio_txt_order_money"));
        pickChannel(center, "evrelio_gv_pay_method_list", 0);
        waitForOrder(null);
        String cashier = fetch(pageUrl(center));
        // The cashier page fetched from the server shows 12.50, so 1250 fen reached it as 12.5
        // yuan.
        assertTrue(cashier, cashier.contains("￥12.50"));
        // Only the two entries from before paying: no outcome reached the game.
        assertEquals(2, events.size());
    }
}
