/*
 * Drives the Evrelio login screen against the local test server under Robolectric and checks what
 * each path leaves behind: the WELMERIX and Evrelio sessions, the saved-user store, toasts,
 * dialogs, the login button's state and any page opened next. Cases cover a successful login and a
 * failure at each step: empty fields, a wrong password, a denied permission, a refused user info,
 * and an unreachable server after the bridge login. Further cases cover a login requested before
 * init finishes, and the server switches for registration, the toolbar and the real-name page. Two
 * helpers read the saved-user popup and pick the progress dialog out of the shown dialogs.
 */
package com.welmerix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evrelio.android.sdk.Evrelio;
import com.evrelio.android.sdk.activity.EvrelioUserActivity;
import com.evrelio.android.sdk.entity.SdcardUserEntity;
import com.evrelio.android.sdk.helper.SdcardUserHelper;
import com.evrelio.android.sdk.utils.ResUtils;
import com.tandy.android.fw2.utils.PreferencesHelper;
import com.tandy.android.fw2.utils.encrypt.MD5;
import com.welmerix.bridge.WELMERIXBridgeCallback;
import com.welmerix.sdk.handler.SDKHandler;
import com.welmerix.sdk.listener.WELMERIXInitListener;
import com.welmerix.sdk.model.TSUserInfo;
import com.welmerix.sdk.model.UserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.List;

public class LoginJobTest extends AccountTestCase {

    @Test
    public void loginByMobileReachesTheGame() {
        // addAccount returns the Evrelio user id, which must later appear both as the logged-in
        // Evrelio user and in the saved entry.
        long evrelioUserId = server.addAccount("player1", "13800000001", MD5.md5("secret"));
        initSdk();
        EvrelioUserActivity screen = login();
        assertFrame(EvrelioUserActivity.FRAME_TYPE_LOGIN, screen);
        ((CheckBox) view(screen, "evrelio_cb_remenber_passwd")).setChecked(false);
        ((CheckBox) view(screen, "evrelio_cb_auto_login")).setChecked(true);

        // a phone number logs in as user type 1 (the server finds the account by its mobile)
        UserInfo userInfo = logIn(screen, "13800000001", "secret");

        // the WELMERIX session of LoginAccount, not the Evrelio one
        assertEquals(500001, userInfo.getUserID());
        // Both values have 32 characters, and the token differs from Evrelio's, which shows the
        // game got a separate WELMERIX session.
        assertEquals(32, userInfo.getUserToken().length());
        assertEquals(32, userInfo.getAutoCode().length());
        assertFalse(userInfo.getUserToken().equals(Evrelio.getInstance().getUserToken()));
        // the Evrelio login info, the user info and the saved user (no password: not remembered)
        assertEquals(evrelioUserId, Evrelio.getInstance().getUserId());
        assertEquals(32, PreferencesHelper.getInstance().getString("AUTO_CODE").length());
        assertEquals("player1", Evrelio.getInstance().getUserInfo().getNickName());
        List<SdcardUserEntity> saved = SdcardUserHelper.getInstance().getUserListOrderForUpdateTime();
        assertEquals(1, saved.size());
        assertEquals(evrelioUserId, saved.get(0).getUserId());
        assertEquals("13800000001", saved.get(0).getUser());
        assertNull(saved.get(0).getPasswd());
        assertTrue(saved.get(0).isAutoLogin());
        assertTrue(screen.isFinishing());
        // the server asked for no real-name step: no page opened
        assertEquals(0, nextFrameType());
    }

    /** The bridge has logged the player in but WELMERIX LoginAccount gets no answer: the player is told. */
    @Test
    public void anUnansweredWelmerixLoginShowsTheExitDialog() throws Exception {
        initSdk();
        // The private bridge callback is taken by reflection so the test can report a finished
        // bridge login directly, without any login screen.
        Field callback = SDKHandler.class.getDeclaredField("bridgeCallback");
        callback.setAccessible(true);
        // Stopping the server first makes the LoginAccount request that follows the bridge login
        // fail, which must end in the network-failure dialog.
        server.stop();
        ((WELMERIXBridgeCallback) callback.get(SDKHandler.getInstance())).onLoginFinished(new TSUserInfo());
        idleUntil("exit dialog", () -> lastDialogMessage() != null);
        assertEquals("网络连接失败，请稍后重试。", lastDialogMessage());
    }

    @Test
    public void loginBeforeTheLaunchReportIsHeldUntilItSucceeds() {
        // The game key is built from PID and APP_KEY, and the listener records success or failure
        // in events.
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
        // Login is called while init is still running, so no login frame may open at once. The
        // request is held, and the login frame opens only after the "init" event, which must come
        // first rather than an initFailure.
        WELMERIX.login(game, userInfo -> mLoggedIn = userInfo);
        assertEquals(0, nextFrameType());

        idleUntil("init", () -> !events.isEmpty());
        settle();
        assertEquals("init", events.get(0));
        assertEquals(EvrelioUserActivity.FRAME_TYPE_LOGIN, nextFrameType());
    }

    /** Without READ_PHONE_STATE login asks for it: a denial gives the button back, a grant sends the login. */
    @Test
    public void loginWaitsForThePhoneStatePermission() {
        server.addAccount("player1", "", MD5.md5("secret"));
        initSdk();
        EvrelioUserActivity screen = login();
        Fragment page = topPage(screen);
        View button = view(screen, "evrelio_txv_go_login");
        // Denying READ_PHONE_STATE makes a login click ask for the permission instead of sending
        // the request.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        type(screen, "evrelio_edt_user", "player1");
        type(screen, "evrelio_edt_passwd", "secret");

        button.performClick();
        // A denial must leave the button enabled and show no progress dialog, so the player can
        // try again.
        answerPhoneState(page, 120, false);
        assertTrue(button.isEnabled());
        assertNull("no progress dialog", progressDialog());

        button.performClick();
        // After a grant, the same click goes on to send the request, and the test waits for the
        // login callback.
        answerPhoneState(page, 120, true);
        idleUntil("onLoginSuccess", () -> mLoggedIn != null);
    }

    /** The user info refused after the login (the account logged in elsewhere meanwhile): the button comes back. */
    @Test
    public void aRefusedUserInfoGivesTheLoginButtonBack() throws Exception {
        server.addAccount("player1", "", MD5.md5("secret"));
        initSdk();
        EvrelioUserActivity screen = login();
        type(screen, "evrelio_edt_user", "player1");
        type(screen, "evrelio_edt_passwd", "secret");
        view(screen, "evrelio_txv_go_login").performClick();
        // once the server has answered the login, and before the main looper takes that answer and
        // asks for the user info, the account logs in on another device
        for (long end = System.currentTimeMillis() + 15000; !server.hasSession("player1")
                && System.currentTimeMillis() < end; ) {
            // The main looper is not idled while this loop polls every 5 ms for up to 15 s. So the
            // server already holds the session while the SDK has not yet handled the login answer.
            Thread.sleep(5);
        }
        assertTrue("the login reached the server", server.hasSession("player1"));
        // A second LoginAccount for the same account and password, sent straight over HTTP, stands
        // for the login on another device; the test relies on it to make the SDK's following user
        // info request be refused.
        new URL(server.getBaseUrl() + "sdk/User/LoginAccount?PID=" + PID + "&AppKey=" + APP_KEY
                + "&UserType=2&Account=player1&Passwd=" + MD5.md5("secret")).openStream().close();
        // The refusal must come back as a toast, with the button enabled again and no login
        // callback.
        idleUntil("the refusal", () -> "登录已失效，请重新登录".equals(lastToast()));
        assertTrue(view(screen, "evrelio_txv_go_login").isEnabled());
        assertNull(mLoggedIn);
    }

    @Test
    public void emptyFieldsAndAWrongPassword() {
        server.addAccount("player1", "", MD5.md5("secret"));
        initSdk();
        EvrelioUserActivity screen = login();
        View button = view(screen, "evrelio_txv_go_login");

        // With both fields empty, the account check fires first, and the button staying enabled
        // shows that no request was sent.
        button.performClick();
        assertEquals("账号不能为空", lastToast());
        assertTrue("no request", button.isEnabled());
        type(screen, "evrelio_edt_user", "player1");
        button.performClick();
        assertEquals("密码不能为空", lastToast());
        assertTrue("no request", button.isEnabled());

        type(screen, "evrelio_edt_passwd", "wrong");
        button.performClick();
        // The button is disabled while the wrong-password request is in flight and re-enabled by
        // the answer, which is what the wait below watches.
        assertFalse("disabled while the request runs", button.isEnabled());
        idleUntil("the answer", button::isEnabled);
        assertEquals("账号或密码错误", lastToast());
        assertFalse(screen.isFinishing());
        assertNull(mLoggedIn);
    }

    @Test
    public void savedUserPopupFillsTheFormAndDeletingTheLastHidesItsArrow() {
        server.addAccount("player1", "", MD5.md5("secret"));
        initSdk();
        // The first login uses the default checkbox states, which remember the password, as the
        // next screen's filled fields show.
        logIn(login(), "player1", "secret");

        // the next login screen opens with the saved user, its password remembered
        EvrelioUserActivity screen = login();
        assertEquals("player1", text(screen, "evrelio_edt_user"));
        assertEquals("secret", text(screen, "evrelio_edt_passwd"));
        // Clearing both fields makes the refill from the popup observable.
        type(screen, "evrelio_edt_user", "");
        type(screen, "evrelio_edt_passwd", "");

        click(screen, "evrelio_imv_user_arrow");
        ListView list = userList();
        assertEquals(1, list.getCount());
        shadowOf(list).performItemClick(0);
        // Idling the main looper runs the work the item click posts before the fields are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("player1", text(screen, "evrelio_edt_user"));
        assertEquals("secret", text(screen, "evrelio_edt_passwd"));
        assertTrue(((CheckBox) view(screen, "evrelio_cb_remenber_passwd")).isChecked());

        click(screen, "evrelio_imv_user_arrow");
        list = userList();
        // Deleting the only saved user must hide the arrow, dismiss the popup and empty the store.
        list.getChildAt(0).findViewById(ResUtils.getIdentifier("evrelio_imv_user_delete")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, view(screen, "evrelio_imv_user_arrow").getVisibility());
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
        assertTrue(SdcardUserHelper.getInstance().getUserListOrderForUpdateTime().isEmpty());
    }

    @Test
    public void registerLinksHiddenWhenRegistrationIsClosed() {
        // RState 0 closes registration: both register links become INVISIBLE while the
        // forgot-password link stays visible.
        server.setRState(0);
        initSdk();
        EvrelioUserActivity screen = login();
        assertEquals(View.INVISIBLE, view(screen, "evrelio_txv_register_mobile").getVisibility());
        assertEquals(View.INVISIBLE, view(screen, "evrelio_txv_register_quick").getVisibility());
        assertEquals(View.VISIBLE, view(screen, "evrelio_txv_forget_passwd").getVisibility());
    }

    @Test
    public void toolbarShowsAfterLoginWithAutoToolbar() {
        // Status 2 turns on the automatic toolbar, so the floating logo must be absent after init
        // and present only after login.
        server.setSdkStatus(2);
        server.addAccount("player1", "", MD5.md5("secret"));
        initSdk();
        assertNull(game.findViewById(ResUtils.getIdentifier("evrelio_float_game_logo")));
        logIn(login(), "player1", "secret");
        assertNotNull(game.findViewById(ResUtils.getIdentifier("evrelio_float_game_logo")));
    }

    @Test
    public void realNamePageOpensWhenTheServerAsks() {
        // The real-name value from the server is passed on in the web page URL, next to
        // page=realname.
        server.setRealNameProcess(3);
        server.addAccount("player1", "", MD5.md5("secret"));
        initSdk();
        logIn(login(), "player1", "secret");

        EvrelioUserActivity page = openStarted(EvrelioUserActivity.class);
        assertFrame(EvrelioUserActivity.FRAME_TYPE_WEB, page);
        assertEquals(server.getBaseUrl() + "sdk/Page/UserCenter?page=realname&RealNameProcess=3",
                page.getIntent().getStringExtra(EvrelioUserActivity.KEY_WEB_URL));
    }

    private ListView userList() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(ResUtils.getIdentifier("evrelio_lv_userlist"));
        // populateItems makes the shadow list create its item views, so getChildAt(0) returns a
        // row for the delete button lookup.
        shadowOf(list).populateItems();
        return list;
    }

    /** The SDK's progress dialog (a ProgressBar alone), when one is on screen. */
    private static Dialog progressDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Any showing dialog that is not an AlertDialog counts as the progress dialog, so
            // message dialogs are never returned. The first match wins, and null means none is
            // showing.
            if (dialog.isShowing() && !(dialog instanceof AlertDialog)) {
                return dialog;
            }
        }
        return null;
    }
}
