/*
 * Plays the example activity end to end under Robolectric. The server fixture from SdkTestCase
 * gets one account and one pay channel, and then the activity is started. Each time, the test
 * idles until the next activity start is queued and opens it with openStarted. The login form is
 * filled and submitted. The role report and pay call that follow lead to the pay center, where the
 * first channel is clicked and the toast is printed. Nothing is asserted beyond reaching each
 * step.
 */
package com.welmerix.example;

import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.GridView;

import com.evrelio.android.sdk.activity.EvrelioUserActivity;
import com.tandy.android.fw2.utils.encrypt.MD5;
import com.welmerix.sdk.SdkTestCase;
import com.welmerix.sdk.activity.WELMERIXFrameActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Plays the example game as a player would, against the stand-in server: the game inits and asks
 * for a login, the player types an account and password, the game reports its role and pays an
 * order, and the player picks a channel in the pay center. Prints what comes back.
 */
public class ExampleGameTest extends SdkTestCase {

    @Test
    public void playThroughTheGame() {
        // The account stores the MD5 digest of the password, while the player types the plain
        // "secret1" on the login screen below.
        server.addAccount("player1", "", MD5.md5("secret1"));
        // The channels are cleared first so the list holds only channel 1, which makes position 0
        // in the click below that channel.
        server.clearChannels();
        server.addChannel(1, "支付宝", "Alipay");
        Robolectric.buildActivity(ExampleGameActivity.class).setup();

        // Login is started from the init callback, after network work, so the test idles until an
        // activity start is queued instead of checking at once.
        idleUntil("the login screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        EvrelioUserActivity login = openStarted(EvrelioUserActivity.class);
        ((EditText) view(login, "evrelio_edt_user")).setText("player1");
        ((EditText) view(login, "evrelio_edt_passwd")).setText("secret1");
        click(login, "evrelio_txv_go_login");

        idleUntil("the pay center", () -> shadowOf(app).peekNextStartedActivity() != null);
        // The pay center opens only after init, login and the role report have all succeeded in
        // the activity's callback chain.
        WELMERIXFrameActivity payCenter = openStarted(WELMERIXFrameActivity.class);
        GridView channels = view(payCenter, "evrelio_gv_pay_method_list");
        // The grid gets an adapter only once the channel list has arrived, so waiting for a
        // non-empty adapter keeps the click from landing on an empty grid.
        idleUntil("the channels", () -> channels.getAdapter() != null && channels.getAdapter().getCount() > 0);
        System.out.println("[player] picks the channel 支付宝 and leaves the Alipay screen without paying");
        // Position 0 is the only channel added above; the view argument is null and the id is 0.
        channels.performItemClick(null, 0, 0);
        // The pay answer is shown only as a toast, so the test waits until one exists.
        idleUntil("the pay answer", () -> lastToast() != null);
        System.out.println("[player] sees the toast: " + lastToast());
        System.out.println("[player] closes the pay center");
        click(payCenter, "evrelio_imv_pager_right");
    }
}
