/*
 * Tests WELMERIX.switchAccount in two states. After a successful init and login, it logs the
 * player out, fires the logout listener and starts the login frame, where a second account logs
 * in. Before init has been answered, it shows an error dialog and starts no frame.
 */
package com.welmerix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.evrelio.android.sdk.Evrelio;
import com.evrelio.android.sdk.activity.EvrelioUserActivity;
import com.tandy.android.fw2.utils.encrypt.MD5;
import com.welmerix.sdk.listener.WELMERIXInitListener;
import com.welmerix.sdk.listener.WELMERIXSwitchAccountListener;
import com.welmerix.sdk.model.UserInfo;

import org.junit.Test;

public class SwitchAccountJobTest extends AccountTestCase {

    /** YunFengUtils logs the player out and opens the login screen, where another account logs in. */
    @Test
    public void yunFengUtilsLogsOutThenAnotherAccountLogsIn() {
        server.setSdkStatus(2);
        server.addAccount("player1", "", MD5.md5("secret"));
        server.addAccount("player2", "", MD5.md5("secret2"));
        initSdk();
        UserInfo first = logIn(login(), "player1", "secret");
        // Registered only after the first login, so the single "logout" entry can only come from
        // switchAccount.
        WELMERIX.addLogoutListener(() -> events.add("logout"));

        WELMERIX.switchAccount(new WELMERIXSwitchAccountListener() {
        });
        idleUntil("logout", () -> events.contains("logout"));
        EvrelioUserActivity screen = openStarted(EvrelioUserActivity.class);
        assertFrame(EvrelioUserActivity.FRAME_TYPE_LOGIN, screen);
        UserInfo second = logIn(screen, "player2", "secret2");
        // Different IDs show that the second login made a new session rather than reusing
        // player1's.
        assertNotEquals(first.getUserID(), second.getUserID());
        assertEquals("player2", Evrelio.getInstance().getUserInfo().getNickName());
    }

    @Test
    public void beforeInitHasSucceededTheExitDialogShows() {
        WELMERIX.init(game, "1001", APP_KEY, gameKey(PID + "@" + APP_KEY), new WELMERIXInitListener() {
            @Override
            public void onInitSuccess() {
            }

            @Override
            public void onInitFailure(String msg) {
            }
        });
        // the StartSdk answer has not arrived yet
        WELMERIX.switchAccount(new WELMERIXSwitchAccountListener() {
        });
        // Read with no looper idling in between, so the dialog must be shown inside the
        // switchAccount call itself.
        assertEquals("初始化异常ERR:50500", lastDialogMessage());
        assertEquals(0, nextFrameType());
    }
}
