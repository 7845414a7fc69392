/*
 * Shared steps for the pay and recharge tests, built on SdkTestCase's server, app, events list and
 * view helpers. A test calls initSdk, then login, then pay, and catches the screen the SDK
 * launched with started; pickChannel, waitForOrder and the answer helpers then drive that screen.
 * Each helper settles the main looper before returning, so queued UI work has run by the next
 * assertion. Listener callbacks are stored as strings in events, and tests read them by position.
 */
package com.welmerix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.evrelio.android.sdk.activity.EvrelioUserActivity;
import com.evrelio.android.sdk.data.DataRequestCreator;
import com.evrelio.android.sdk.data.EvrelioLoginAccount;
import com.tandy.android.fw2.helper.ResponseListener;
import com.tandy.android.fw2.utils.encrypt.MD5;
import com.welmerix.sdk.listener.WELMERIXPayListener;
import com.welmerix.sdk.model.TSOrderInfo;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** A logged-in player, a game order and the steps of the pay screens. */
public abstract class PayTestCase extends SdkTestCase {

    /**
     * Every pay event names this number, e.g. "payFailure:CP-1:" followed by the message.
     */
    protected static final String CP_ORDER_NO = "CP-1";

    /** Logs the player in through the SDK's login screen. */
    protected void login() {
        // The account is stored with the MD5 of the password the login screen types below.
        server.addAccount("player1", "13800000001", MD5.md5("secret1"));
        WELMERIX.login(game, userInfo -> events.add("login"));
        // openStarted picks up the login screen that WELMERIX.login launched.
        EvrelioUserActivity screen = openStarted(EvrelioUserActivity.class);
        ((EditText) view(screen, "evrelio_edt_user")).setText("player1");
        ((EditText) view(screen, "evrelio_edt_passwd")).setText("secret1");
        click(screen, "evrelio_txv_go_login");
        idleUntil("login", () -> events.contains("login"));
    }

    /** The player logs in on another device: this session ends on the server. */
    protected void loginElsewhere() {
        // A one-element array lets the anonymous listener set the flag; the wait ends on success
        // or error alike.
        boolean[] answered = {false};
        new DataRequestCreator()
                .setRequestQT(new EvrelioLoginAccount("2", "player1", MD5.md5("secret1")))
                .setResponseListener(new ResponseListener() {
                    @Override
                    public boolean onResponseSuccess(int gact, String response, Object... extras) {
                        answered[0] = true;
                        return false;
                    }

                    @Override
                    public boolean onResponseError(int gact, String response, VolleyError error, Object... extras) {
                        answered[0] = true;
                        return false;
                    }
                })
                .commit();
        idleUntil("login elsewhere", () -> answered[0]);
    }

    /**
     * One item, so unit price and total price are both the given cents.
     */
    protected void pay(int cents) {
        TSOrderInfo order = new TSOrderInfo();
        order.setCpOrderNo(CP_ORDER_NO);
        order.setOrderTitle("60 gems");
        order.setItemCode("gem60");
        order.setItemName("gems");
        order.setUnitPrice(cents);
        order.setTotalPrice(cents);
        WELMERIX.pay(order, new WELMERIXPayListener() {
            @Override
            public void onPaySuccess(String orderNo) {
                events.add("paySuccess:" + orderNo);
            }

            @Override
            public void onPayFailure(String orderNo, String msg) {
                events.add("payFailure:" + orderNo + ":" + msg);
            }

            @Override
            public void onPayCancel(String orderNo) {
                events.add("payCancel:" + orderNo);
            }
        });
        // Settling lets pay's immediate effects, such as a dialog or a started activity, show
        // before the caller checks them.
        settle();
    }

    /** Like openStarted (waiting for the server's answer), keeping the controller to pause and resume it. */
    protected <T extends Activity> ActivityController<T> started(Class<T> type) {
        Intent[] intent = {null};
        idleUntil(type.getSimpleName() + " started", () -> {
            // Drains every started intent and keeps the last match; the others are dropped, so a
            // later getNextStartedActivity never sees them.
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    intent[0] = next;
                }
            }
            return intent[0] != null;
        });
        // setup runs the activity through create, start and resume; the idle then runs what it
        // posted during those steps.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent[0]).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The player leaves for the provider's app and comes back. */
    protected static void comeBack(ActivityController<?> controller) {
        // A full lifecycle round trip, as when the player leaves for the provider's app and
        // returns.
        controller.pause().stop().restart().start().resume();
        settle();
        // The screen's resume checks post with a delay, so the clock must pass it.
        passDelay();
    }

    /** idleUntil, letting the looper's clock run (the screens wait 500 ms before the success page). */
    protected static void idleUntilPaid(String what, BooleanSupplier condition) {
        idleUntil(what, () -> {
            // Each poll moves the clock 100 ms, so a 500 ms post fires within about five polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** Runs what the screens post with a delay (the 500 ms before the success page). */
    protected static void passDelay() {
        // 600 ms is past the screens' 500 ms delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        settle();
    }

    protected static void pickChannel(Activity screen, String gridId, int position) {
        GridView grid = view(screen, gridId);
        // Waits until the item at position exists, since channel lists load from the server.
        idleUntil("channels", () -> grid.getAdapter().getCount() > position);
        // The view, position and id passed match what a tap on that item would deliver.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        settle();
    }

    /** Waits for a new trade and the screen's answer to it (its progress dialog closed). */
    protected void waitForOrder(String previousTrade) {
        // An order is done when the server holds a trade other than previousTrade and no dialog is
        // showing, i.e. the progress dialog has closed.
        idleUntil("order", () -> server.lastTradeNo() != null && !server.lastTradeNo().equals(previousTrade)
                && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()));
        settle();
    }

    protected static String topFragment(Activity screen) {
        Fragment top = topPage(screen);
        return top == null ? null : top.getClass().getSimpleName();
    }

    /** An activity the screen started for a result: runs it and hands its answer back. */
    protected static void answerStartedForResult(Activity screen, Class<? extends Activity> provider) {
        // null when the screen started nothing for a result, which the next line reports.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("nothing started for a result", request);
        assertEquals(provider.getName(), request.intent.getComponent().getClassName());
        Activity answered = Robolectric.buildActivity(provider, request.intent).setup().get();
        // Hands the provider's result code and data back to the screen as if it had returned.
        shadowOf(screen).receiveResult(request.intent, shadowOf(answered).getResultCode(),
                shadowOf(answered).getResultIntent());
        settle();
        passDelay();
    }

    /** The pay page's own links (the cashier's back link carries the pay state). */
    protected static void followPageLink(Activity screen, String query) {
        WebView page = view(screen, "evrelio_wv_common_webview");
        String url = shadowOf(page).getLastLoadedUrl();
        // Drops the query of the last loaded URL and appends the given one:
        // ".../Cashier?TradeNo=T1" with "?client=close&payStatus=success" becomes
        // ".../Cashier?client=close&payStatus=success".
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url.replaceAll("\\?.*", "") + query);
        settle();
    }

    /** The page at url as the server sends it (the cashier shows the trade's title and amount). */
    protected static String fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            // The whole page is read and decoded as UTF-8.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    protected static String pageUrl(Activity screen) {
        return shadowOf((WebView) view(screen, "evrelio_wv_common_webview")).getLastLoadedUrl();
    }

    /** Waits out the success page: it counts 3, 2, 1, 0 and closes the window. */
    protected static void countDownToClose(Activity screen) {
        TextView skip = view(screen, "txv_skip");
        StringBuilder seen = new StringBuilder();
        // Records each new leading digit: texts starting 3, 3, 2, 1, 0 give "3210".
        idleUntil("success page closes", () -> {
            if (skip.getText().length() > 0) {
                char count = skip.getText().charAt(0);
                if (seen.length() == 0 || seen.charAt(seen.length() - 1) != count) {
                    seen.append(count);
                }
            }
            return screen.isFinishing();
        });
        assertEquals('3', seen.charAt(0));
        assertEquals('0', seen.charAt(seen.length() - 1));
        // The text after the leading digit stays the same through the countdown.
        assertEquals("秒后返回游戏", skip.getText().toString().substring(1));
    }

    protected static String text(Activity screen, String id) {
        return ((TextView) view(screen, id)).getText().toString();
    }
}
