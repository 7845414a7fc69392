/*
 * Checks auto-login. The @Before registers an account whose password is stored as the MD5 of the
 * plain text, initialises the SDK and logs in once with the auto-login box ticked, keeping that
 * session in mFirst. Each test then calls login() again and expects the auto-login frame. One test
 * lets it finish and compares user ids; the other overwrites the stored AUTO_CODE so the server
 * rejects it.
 */
package com.welmerix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TextView;

import com.evrelio.android.sdk.activity.EvrelioUserActivity;
import com.tandy.android.fw2.utils.PreferencesHelper;
import com.tandy.android.fw2.utils.encrypt.MD5;
import com.welmerix.sdk.model.UserInfo;

import org.junit.Before;
import org.junit.Test;

/** A saved user with auto-login ticked and an auto code gets the auto-login screen. */
public class AutoLoginJobTest extends AccountTestCase {

    private UserInfo mFirst;

    @Before
    public void loginWithAutoLoginTicked() {
        server.addAccount("player1", "", MD5.md5("secret"));
        initSdk();
        EvrelioUserActivity screen = login();
        ((CheckBox) view(screen, "evrelio_cb_auto_login")).setChecked(true);
        mFirst = logIn(screen, "player1", "secret");
    }

    @Test
    public void autoLoginReachesTheGame() {
        // Reset so the wait below only ends on the automatic login, not on the session from
        // @Before.
        mLoggedIn = null;
        EvrelioUserActivity screen = login();
        assertFrame(EvrelioUserActivity.FRAME_TYPE_LOGIN_AUTO, screen);
        assertEquals("player1", ((TextView) view(screen, "evrelio_txv_login_auto_nickname")).getText().toString());

        idleUntil("onLoginSuccess", () -> mLoggedIn != null);
        assertEquals(mFirst.getUserID(), mLoggedIn.getUserID());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aRejectedSessionFallsBackToTheLoginScreen() {
        // the auto code the server issued is no longer good
        PreferencesHelper.getInstance().putString("AUTO_CODE", "expired");
        mLoggedIn = null;
        EvrelioUserActivity screen = login();
        assertFrame(EvrelioUserActivity.FRAME_TYPE_LOGIN_AUTO, screen);

        // The user field appearing shows the same activity has moved from the auto frame to the
        // password form.
        idleUntil("the login screen", () -> view(screen, "evrelio_edt_user") != null);
        assertEquals("登录已失效，请重新登录", lastToast());
        // The rejected code is emptied in preferences and no session reached the game, yet a
        // password login on that screen still works.
        assertEquals("", PreferencesHelper.getInstance().getString("AUTO_CODE"));
        assertNull(mLoggedIn);
        logIn(screen, "player1", "secret");
    }
}
