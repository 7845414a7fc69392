/*
 * Checks WELMERIX.logout in two states. After a login it must clear the Evrelio session, call only
 * the listeners still registered and reopen the login screen; before init it must do nothing.
 */
package com.welmerix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrelio.android.sdk.Evrelio;
import com.evrelio.android.sdk.activity.EvrelioUserActivity;
import com.tandy.android.fw2.utils.encrypt.MD5;
import com.welmerix.sdk.listener.WELMERIXLogoutListener;

import org.junit.Test;

public class LogoutJobTest extends AccountTestCase {

    @Test
    public void logoutClearsTheSessionAndTellsTheListeners() {
        server.addAccount("player1", "", MD5.md5("secret"));
        initSdk();
        logIn(login(), "player1", "secret");
        WELMERIXLogoutListener kept = () -> events.add("kept");
        WELMERIXLogoutListener removed = () -> events.add("removed");
        WELMERIX.addLogoutListener(kept);
        WELMERIX.addLogoutListener(removed);
        // The removed listener must not run, so events ends as "[init, kept]": the init event from
        // setup, then kept called once.
        WELMERIX.removeLogoutListener(removed);

        WELMERIX.logout();
        idleUntil("onLogoutSuccess", () -> events.contains("kept"));
        settle();
        assertEquals("[init, kept]", events.toString());
        assertEquals(0, Evrelio.getInstance().getUserId());
        assertEquals("", Evrelio.getInstance().getUserToken());
        assertEquals(null, Evrelio.getInstance().getUserInfo().getNickName());
        assertFrame(EvrelioUserActivity.FRAME_TYPE_LOGIN, openStarted(EvrelioUserActivity.class));
    }

    @Test
    public void logoutBeforeInitDoesNothing() {
        WELMERIX.addLogoutListener(() -> events.add("logout"));
        WELMERIX.logout();
        settle();
        assertTrue(events.isEmpty());
        // Neither the listener nor a login frame may appear, since nothing was initialized.
        assertEquals(0, nextFrameType());
    }
}
