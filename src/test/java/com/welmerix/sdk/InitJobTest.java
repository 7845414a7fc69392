/*
 * Runs WELMERIX.init against the test server under many server setups. The outcome is read from
 * the events list, the dialogs shown, the activities started and the saved preferences. Most tests
 * start with startInit and wait with idleUntil; tests that stop init end with settle and an empty
 * events list, showing the game never heard back. Retry tests point the server property at a
 * closed local port and use idleWithClockUntil so the retry delays pass. mKey is the game key
 * every test uses unless it is testing a bad key.
 */
package com.welmerix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;

import com.evrelio.android.sdk.activity.EvrelioUserActivity;
import com.evrelio.android.sdk.data.DataRequestCreator;
import com.evrelio.android.sdk.helper.EvrelioHelper;
import com.evrelio.android.sdk.utils.ResUtils;
import com.tandy.android.fw2.utils.PreferencesHelper;
import com.welmerix.sdk.handler.SDKHandler;
import com.welmerix.sdk.listener.WELMERIXPayListener;
import com.welmerix.sdk.listener.WELMERIXReportListener;
import com.welmerix.sdk.model.TSOrderInfo;
import com.welmerix.sdk.model.TSRoleInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InitJobTest extends GameStartCase {

    /**
     * gameKey applied to PID and APP_KEY joined by "@". The two gameKey tests show that a key
     * outside base62, or one made from text without that form, is refused.
     */
    private final String mKey = gameKey(PID + "@" + APP_KEY);

    /** SdkStatus 0: tsconfig's TS_MAIN (YunFeng) runs Evrelio's init: images, menus, then message 2. */
    @Test
    public void initReachesTheGameThroughTheConfiguredBridge() {
        // Added in the reverse of the order asserted below, so the saved list is not in insertion
        // order: 客服 with 1 comes before 充值 with 3.
        server.addMenu("充值", "http://menu/pay", 3);
        server.addMenu("客服", "http://menu/help", 1);
        server.setMenuStamp(5);
        // Three one-byte files; the paths of their local copies are saved under SDKIcon, SDKLogo
        // and SDKMenuIcon.
        server.setSdkImages(server.putFile("icon.png", new byte[]{1}), server.putFile("logo.png", new byte[]{2}),
                server.putFile("menu.png", new byte[]{3}));
        initSdk();
        assertEquals(Collections.singletonList("init"), events);
        PreferencesHelper prefs = PreferencesHelper.getInstance();
        assertEquals(PID, prefs.getString("PID"));
        assertEquals(APP_KEY, prefs.getString("APPKEY"));
        assertFalse("YunFeng leaves back to the game", WELMERIX.onBackPressed(game));
        String menus = prefs.getString("MAIN_MENU_INFO");
        assertTrue(menus, menus.indexOf("客服") >= 0 && menus.indexOf("客服") < menus.indexOf("充值"));
        assertEquals(5, prefs.getLong("MEMU_UPDATE"));
        // Images arrive after init's callback, so the test waits for the paths before checking the
        // files.
        idleUntil("images", () -> !prefs.getString("SDKIcon").isEmpty() && !prefs.getString("SDKLogo").isEmpty());
        for (String name : new String[]{"SDKIcon", "SDKLogo", "SDKMenuIcon"}) {
            assertTrue(name, new File(prefs.getString(name)).isFile());
        }
        // The notice stamp is not set here, so no notice activity is started.
        assertNull("no notice while its stamp stands", shadowOf(app).getNextStartedActivity());
    }

    /** Evrelio's launch report answers 0 with no data block: init goes on to the version check and completes. */
    @Test
    public void aLaunchReportWithoutDataCompletesInit() {
        server.setLaunchWithoutData(true);
        initSdk();
        assertEquals(Collections.singletonList("init"), events);
    }

    /** A TS_MAIN class that is not there: the game hears that init failed, and nothing crashes. */
    @Test
    public void aMissingBridgeClassFailsInit() throws Exception {
        // Reflection puts a class name that does not exist into the handler's TS_MAIN before init
        // loads the bridge.
        Field config = SDKHandler.class.getDeclaredField("config");
        config.setAccessible(true);
        ((JSONObject) config.get(SDKHandler.getInstance())).put("TS_MAIN", "com.welmerix.sdk.NoSuchBridge");
        initSdk();
        assertEquals(Collections.singletonList("initFailure:SDK加载失败"), events);
    }

    /** Another SdkStatus loads YunFengUtils, which listens to Evrelio's messages from message 2 on. */
    @Test
    public void otherSdkStatusLoadsYunFengUtilsWithItsMessageListener() {
        server.setSdkStatus(2);
        WELMERIX.addLogoutListener(() -> events.add("logout"));
        initSdk();
        assertEquals("init", events.get(0));
        // Message 7 sent on the package's message action reaches YunFengUtils, which calls the
        // game's logout listener.
        EvrelioHelper.sendBroadcast(app.getPackageName() + "_EVRELIO_ACTION_MESSAGE_POSTFIX", 7, app);
        idleUntil("logout message", () -> events.contains("logout"));
    }

    @Test
    public void aChangedNoticeStampShowsTheNoticeAndInitEndsWhenItCloses() {
        // A stamp different from the saved one starts the notice activity before init completes.
        server.setNoticeStamp(7);
        startInit("1001", mKey);
        idleUntil("notice", () -> shadowOf(app).peekNextStartedActivity() != null);
        settle();
        assertTrue(events.isEmpty());
        // The started intent is built into a real activity so its back button and destroy both
        // run.
        ActivityController<EvrelioUserActivity> notice = Robolectric.buildActivity(EvrelioUserActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        click(notice.get(), "evrelio_imv_pager_back");
        notice.pause().stop().destroy();
        // The game hears of init only once the notice has closed.
        idleUntil("init", () -> !events.isEmpty());
        assertEquals(Collections.singletonList("init"), events);
        // The new stamp is saved.
        assertEquals(7, PreferencesHelper.getInstance().getLong("NOTICE_UPDATE"));
    }

    @Test
    public void optionalSdkUpdateOpensTheBrowser() {
        // IsUpdate 1, so both buttons are shown.
        server.setUpdate(1, "新版本", "有新版本可以更新", "http://update.example/game.apk");
        startInit("1001", mKey);
        idleUntil("update dialog", () -> lastDialogMessage() != null);
        assertEquals("有新版本可以更新", lastDialogMessage());
        tapDialog("btn_pos");
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://update.example/game.apk", browser.getDataString());
        // Going to the browser does not complete init.
        assertTrue(events.isEmpty());
    }

    /** 取消 goes on as an IsUpdate 0 answer: login, report and pay need no second StartSdk. */
    @Test
    public void optionalSdkUpdateCancelGoesOnWithInit() {
        server.setUpdate(1, "新版本", "有新版本可以更新", "http://update.example/game.apk");
        startInit("1001", mKey);
        idleUntil("update dialog", () -> lastDialogMessage() != null);
        tapDialog("btn_neg");
        idleUntil("init", () -> !events.isEmpty());
        assertEquals(Collections.singletonList("init"), events);

        WELMERIX.login(game, userInfo -> events.add("login"));
        settle();
        // Still only the first dialog: neither login nor the report and pay below started StartSdk
        // again.
        assertEquals("no second update dialog", 1, ShadowDialog.getShownDialogs().size());
        openStarted(EvrelioUserActivity.class);
        TSRoleInfo role = new TSRoleInfo();
        role.setRoleCode("r1");
        WELMERIX.report(role, new WELMERIXReportListener() {
            @Override
            public void onSuccess(String msg) {
                events.add("report");
            }

            @Override
            public void onFailure(String msg) {
                events.add("reportFailure:" + msg);
            }
        });
        TSOrderInfo order = new TSOrderInfo();
        order.setCpOrderNo("CP-1");
        order.setTotalPrice(100);
        WELMERIX.pay(order, new WELMERIXPayListener() {
            @Override
            public void onPaySuccess(String orderNo) {
            }

            @Override
            public void onPayFailure(String orderNo, String msg) {
                events.add("payFailure:" + msg);
            }

            @Override
            public void onPayCancel(String orderNo) {
            }
        });
        // the server answers both (no session yet: both ask for a login), in either order
        idleUntil("report and pay", () -> events.size() == 3);
        // Index 0 is init; the other two answers come in either order, so the report failure is
        // removed and what is left must be the pay failure.
        List<String> answers = new ArrayList<>(events.subList(1, 3));
        assertTrue(answers.toString(), answers.remove("reportFailure:登录已失效，请重新登录"));
        assertTrue(answers.get(0), answers.get(0).startsWith("payFailure:"));
        // No update dialog reappeared on these calls.
        assertNull(lastDialogMessage());
    }

    /** IsUpdate 2 and SdkStatus 1 stop the game: a dialog whose only button leaves it. */
    @Test
    public void forcedSdkUpdateLeavesOnlyTheUpdateButton() {
        server.setUpdate(2, "新版本", "请更新后再进入游戏", "http://update.example/game.apk");
        startInit("1001", mKey);
        idleUntil("update dialog", () -> lastDialogMessage() != null);
        assertEquals("请更新后再进入游戏", lastDialogMessage());
        // Only the update button is visible, so the player cannot dismiss the dialog and go on.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(ResUtils.getIdentifier("btn_neg"))
                .getVisibility());
        settle();
        // Init never reaches the game.
        assertTrue(events.isEmpty());
    }

    @Test
    public void sdkStatus1ShowsTheExitDialog() {
        server.setSdkStatus(1);
        startInit("1001", mKey);
        idleUntil("exit dialog", () -> lastDialogMessage() != null);
        assertEquals("游戏暂停服务", lastDialogMessage());
        settle();
        assertTrue(events.isEmpty());
    }

    @Test
    public void sdkStatus1ShowsTheExitDialogAfterTheOptionalUpdatesCancel() {
        server.setUpdate(1, "新版本", "有新版本可以更新", "http://update.example/game.apk");
        server.setSdkStatus(1);
        startInit("1001", mKey);
        idleUntil("update dialog", () -> lastDialogMessage() != null);
        tapDialog("btn_neg");
        // The exit dialog follows straight after the cancel, without further waiting.
        assertEquals("游戏暂停服务", lastDialogMessage());
        settle();
        assertTrue(events.isEmpty());
    }

    /** A StartSdk answer other than "0" shows the server's message; its button hands init back to the game. */
    @Test
    public void aRefusedStartSdkShowsTheServersMessage() {
        // An empty appId makes the server refuse StartSdk with 产品参数错误.
        startInit("", mKey);
        idleUntil("dialog", () -> lastDialogMessage() != null);
        assertEquals("产品参数错误", lastDialogMessage());
        tapDialog("btn_pos");
        // Tapping the button still reports init success to the game.
        assertEquals(Collections.singletonList("init"), events);
    }

    @Test
    public void noNetworkFailsInitAndItResumesWhenTheNetworkReturns() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // With no active network init fails at once, before any request, as the next line checks
        // without waiting.
        shadowOf(manager).setActiveNetworkInfo(null);
        startInit("1001", mKey);
        assertEquals(Collections.singletonList("initFailure:没有网络."), events);
        shadowOf(manager).setActiveNetworkInfo(network);
        // A connectivity broadcast with the network back resumes init without another init call.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleUntil("init", () -> events.contains("init"));
    }

    /** StartSdk unanswered: retried after 1, 2 and 3 s, then onInitFailure and the retry dialog. */
    @Test
    public void anUnansweredStartSdkIsRetriedThenOffersARetry() throws IOException {
        // Points the SDK at a port nobody listens on, so every StartSdk attempt fails.
        System.setProperty(DataRequestCreator.SERVER_PROPERTY, closedPortUrl());
        startInit("1001", mKey);
        long waited = idleWithClockUntil("retry dialog", () -> lastDialogMessage() != null);
        // Retries after 1, 2 and 3 s mean at least 6000 ms of clock before the dialog.
        assertTrue("gave up after " + waited + " ms", waited >= 6000);
        assertEquals("网络连接失败，请稍后重试。", lastDialogMessage());
        // The failure reaches the game once, not once per attempt.
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("initFailure:"));
        // The real server is restored before retrying, so the retry succeeds.
        System.setProperty(DataRequestCreator.SERVER_PROPERTY, server.getBaseUrl());
        tapDialog("btn_pos");
        idleUntil("init", () -> events.contains("init"));
    }

    /**
     * Evrelio's launch report unanswered: retried after 1, 2 and 3 s, then its retry dialog; the
     * game (through YunFengUtils) hears of init once, when the retry succeeds.
     */
    @Test
    public void anUnansweredLaunchReportIsRetriedThenOffersARetry() throws IOException {
        server.setSdkStatus(2);
        startInit("1001", mKey);
        // StartSdk has gone out; everything after it finds nobody listening
        System.setProperty(DataRequestCreator.SERVER_PROPERTY, closedPortUrl());
        long waited = idleWithClockUntil("retry dialog", () -> lastDialogMessage() != null);
        assertTrue("gave up after " + waited + " ms", waited >= 6000);
        // This dialog uses Evrelio's network error string, not StartSdk's text.
        assertEquals(ResUtils.getString("evrelio_network_error"), lastDialogMessage());
        // Unlike a failed StartSdk, nothing reaches the game while the launch report retries.
        assertTrue(events.isEmpty());
        System.setProperty(DataRequestCreator.SERVER_PROPERTY, server.getBaseUrl());
        tapDialog("btn_pos");
        idleUntil("init", () -> events.contains("init"));
        settle();
        // After settling there is still one init: the successful retry reports it once.
        assertEquals(Collections.singletonList("init"), events);
    }

    @Test
    public void aGameKeyOutsideBase62GetsTheExitDialog() {
        // The "-" and "!" are outside base62; the exit dialog shows at once, before any server
        // answer.
        startInit("1001", "not-base62!");
        assertEquals("gameKey错误:", lastDialogMessage());
        settle();
        assertTrue(events.isEmpty());
    }

    @Test
    public void aGameKeyWithoutPidAndAppKeyGetsTheExitDialog() {
        startInit("1001", gameKey("no separator"));
        assertEquals("gameKey错误:", lastDialogMessage());
        settle();
        assertTrue(events.isEmpty());
    }

    @Test
    public void optionalVersionUpdateCancelCompletesInit() {
        server.setVersion(0, "新版本", "游戏有新版本", "http://update.example/v2.apk");
        startInit("1001", mKey);
        // The version dialog is a platform AlertDialog, not the SDK dialog that tapDialog clicks.
        idleUntil("version dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        settle();
        assertTrue(events.isEmpty());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleUntil("init", () -> !events.isEmpty());
        // After cancel, 1 is saved under VER_UPDATE.
        assertEquals(1, PreferencesHelper.getInstance().getLong("VER_UPDATE"));
    }

    @Test
    public void forcedVersionUpdateOnlyOpensTheDownload() {
        // External storage is reported mounted before the forced update runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server.setVersion(1, "新版本", "必须更新", "http://update.example/v2.apk");
        startInit("1001", mKey);
        idleUntil("version dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("必须更新", shadowOf(dialog).getMessage().toString());
        // Forced: the cancel button is hidden.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil("download", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("http://update.example/v2.apk", shadowOf(app).getNextStartedActivity().getDataString());
        // Opening the download does not complete init.
        assertTrue(events.isEmpty());
    }

    private static String closedPortUrl() throws IOException {
        // Port 0 makes the system pick a free port. The socket closes at the end of the try, so
        // that port has no listener and connections to it fail.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }
}
