/*
 * Base for tests that need a logged-in player. It registers an account on the test server, starts
 * WELMERIX.login, fills the Evrelio login screen that call opens, and waits for the login
 * callback. openUserCenter builds on that: the server is told to turn the toolbar on and offer one
 * menu entry, and the test then clicks through the floating logo to that entry's screen.
 */
package com.welmerix.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.evrelio.android.sdk.activity.EvrelioUserActivity;
import com.evrelio.android.sdk.utils.ResUtils;
import com.tandy.android.fw2.utils.encrypt.MD5;

/**
 * A game after init with a player logged in on the Evrelio login screen, and the SDK screens the
 * player opens from there.
 */
public abstract class LoggedInTestCase extends SdkTestCase {

    protected static final String USER = "player1";
    protected static final String MOBILE = "13800000001";
    protected static final String PASSWD = "secret1";

    /** initSdk(), then the player (account USER / PASSWD with bound mobile) logs in. */
    protected void initAndLogin(String mobile) {
        initSdk();
        server.addAccount(USER, mobile, MD5.md5(PASSWD));
        // Each successful login adds one "login" event, which login() below counts.
        WELMERIX.login(game, userInfo -> events.add("login"));
        login(openStarted(EvrelioUserActivity.class), PASSWD);
    }

    protected void initAndLogin() {
        initAndLogin(MOBILE);
    }

    /** Types the account and password on the login screen and waits for onLoginSuccess. */
    protected void login(EvrelioUserActivity screen, String passwd) {
        // Counting the earlier "login" events lets a second login wait for a new event, rather
        // than pass at once on one left by a previous login.
        long before = events.stream().filter("login"::equals).count();
        ((EditText) pageView(screen, "evrelio_edt_user")).setText(USER);
        ((EditText) pageView(screen, "evrelio_edt_passwd")).setText(passwd);
        pageView(screen, "evrelio_txv_go_login").performClick();
        idleUntil("login", () -> events.stream().filter("login"::equals).count() > before);
    }

    /** Logs in with the toolbar on, opens its one menu (the user center page) and that page's screen. */
    protected EvrelioUserActivity openUserCenter() {
        return openUserCenter(MOBILE);
    }

    protected EvrelioUserActivity openUserCenter(String mobile) {
        // The server state is set before initAndLogin so it is already in place when the SDK asks
        // the server during init and login.
        server.setSdkStatus(2);
        server.setMenuStamp(1);
        server.addMenu("用户中心", userCenterUrl(), 1);
        initAndLogin(mobile);
        click(game, "evrelio_float_game_logo");
        ((ViewGroup) view(game, "evrelio_float_game_menu")).getChildAt(0).performClick();
        return openStarted(EvrelioUserActivity.class);
    }

    protected String userCenterUrl() {
        return server.getBaseUrl() + "sdk/Page/UserCenter";
    }

    /** A view of the top page (pages below it keep views with the same ids). */
    protected static <T extends View> T pageView(Activity screen, String idName) {
        // ResUtils turns the resource name into the SDK's id, and the search runs only inside the
        // top fragment's view rather than the whole activity.
        return topPage(screen).getView().findViewById(ResUtils.getIdentifier(idName));
    }
}
