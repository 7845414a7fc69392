/*
 * Helpers for the player's side of account tests, built on SdkTestCase. login() makes the game's
 * login call, lets the main looper settle and opens the activity the SDK started. logIn() fills
 * that screen's fields, taps the login button and waits until the success callback has stored a
 * session in mLoggedIn. That field is the state the callback and the waiting helpers share, so
 * login() must come before logIn() on the same screen.
 */
package com.welmerix.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.evrelio.android.sdk.activity.EvrelioUserActivity;
import com.welmerix.sdk.model.UserInfo;

/**
 * The player's side of the account jobs: the Evrelio login screen a WELMERIX.login opens, typing
 * into its fields, and the session the game gets back.
 */
public abstract class AccountTestCase extends SdkTestCase {

    /** The last session onLoginSuccess handed to the game. */
    protected UserInfo mLoggedIn;

    /** WELMERIX.login as the game calls it; opens the screen the SDK starts. */
    protected EvrelioUserActivity login() {
        WELMERIX.login(game, userInfo -> mLoggedIn = userInfo);
        settle();
        return openStarted(EvrelioUserActivity.class);
    }

    /** Logs in on the login screen by account (or mobile) and password; the game's session. */
    protected UserInfo logIn(EvrelioUserActivity screen, String account, String passwd) {
        // Cleared first so the wait below only ends on a callback from this login, not a session
        // left over from an earlier one.
        mLoggedIn = null;
        type(screen, "evrelio_edt_user", account);
        type(screen, "evrelio_edt_passwd", passwd);
        click(screen, "evrelio_txv_go_login");
        idleUntil("onLoginSuccess", () -> mLoggedIn != null);
        return mLoggedIn;
    }

    protected static void type(Activity screen, String idName, String text) {
        ((EditText) view(screen, idName)).setText(text);
    }

    protected static String text(Activity screen, String idName) {
        return ((EditText) view(screen, idName)).getText().toString();
    }

    /** The frame type of the next EvrelioUserActivity the SDK started (0 when none). */
    protected int nextFrameType() {
        Intent intent = shadowOf(app).peekNextStartedActivity();
        // A missing intent and an intent without the extra both give 0.
        return intent == null ? 0 : intent.getIntExtra(EvrelioUserActivity.KEY_FRAME_TYPE, 0);
    }

    protected static void assertFrame(int frameType, EvrelioUserActivity screen) {
        assertEquals(frameType, screen.getIntent().getIntExtra(EvrelioUserActivity.KEY_FRAME_TYPE, 0));
    }
}
