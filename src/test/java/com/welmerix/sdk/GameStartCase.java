/*
 * Base for the start-up tests. listener turns the SDK's init callbacks into "init" or
 * "initFailure:msg" entries in the shared events list that tests assert on. startInit calls
 * WELMERIX.init and only runs work already queued, so later answers must be awaited with
 * idleUntil. tapDialog clicks a button of the latest SDK dialog after checking that the dialog is
 * showing and the button is visible. idleWithClockUntil moves the looper clock forward while
 * polling, so delayed retries fire.
 */
package com.welmerix.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.evrelio.android.sdk.utils.ResUtils;
import com.welmerix.sdk.listener.WELMERIXInitListener;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the start-up job tests share: a game's init call, the SDK dialog's buttons, a moving clock. */
abstract class GameStartCase extends SdkTestCase {

    protected final WELMERIXInitListener listener = new WELMERIXInitListener() {
        @Override
        public void onInitSuccess() {
            events.add("init");
        }

        @Override
        public void onInitFailure(String msg) {
            events.add("initFailure:" + msg);
        }
    };

    /** WELMERIX.init as a game calls it, without waiting for an answer. */
    protected void startInit(String appId, String gameKey) {
        WELMERIX.init(game, appId, APP_KEY, gameKey, listener);
        // idle() runs queued work without moving the clock; delayed tasks stay pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a button (btn_pos / btn_neg) of the SDK dialog on screen. */
    protected static void tapDialog(String idName) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no dialog shown", dialog != null && dialog.isShowing());
        View button = dialog.findViewById(ResUtils.getIdentifier(idName));
        // Fails on a hidden button, so a test cannot tap the cancel of a forced dialog.
        assertTrue(idName + " not shown", button.getVisibility() == View.VISIBLE);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Like idleUntil, but the main looper's clock moves on (delayed retries run); returns the time it moved. */
    protected static long idleWithClockUntil(String what, BooleanSupplier condition) {
        long start = SystemClock.uptimeMillis();
        idleUntil(what, () -> {
            // Each poll first moves the clock by 500 ms and runs whatever falls due, then checks
            // the condition.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return condition.getAsBoolean();
        });
        // The clock time that passed, which the retry tests compare with the sum of the retry
        // delays.
        return SystemClock.uptimeMillis() - start;
    }
}
