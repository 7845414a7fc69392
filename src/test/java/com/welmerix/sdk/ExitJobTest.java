/*
 * Checks what WELMERIX.exit and onBackPressed do with each bridge, using the dialog helpers from
 * GameStartCase. With SdkStatus 2 both show the same confirm dialog, and its negative button
 * closes it while the game activity keeps running. Before init, back returns true. After the
 * default init, back returns false and exit shows no dialog.
 */
package com.welmerix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ExitJobTest extends GameStartCase {

    /** YunFengUtils asks before leaving, on exit and on back; cancel leaves the game running. */
    @Test
    public void exitAndBackAskFirstAndCancelKeepsTheGame() {
        server.setSdkStatus(2);
        initSdk();
        WELMERIX.exit();
        assertEquals("确定要退出游戏？", lastDialogMessage());
        tapDialog("btn_neg");
        assertNull(lastDialogMessage());
        assertFalse(game.isFinishing());
        // Returning true tells the game the SDK has taken the back press.
        assertTrue(WELMERIX.onBackPressed(game));
        assertEquals("确定要退出游戏？", lastDialogMessage());
    }

    /** With no bridge yet back is taken (exit, which has nothing to close); YunFeng hands it back to the game. */
    @Test
    public void backBeforeInitIsTakenAndYunFengHandsItBack() {
        assertTrue(WELMERIX.onBackPressed(game));
        initSdk();
        assertFalse(WELMERIX.onBackPressed(game));
        WELMERIX.exit();
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(game.isFinishing());
    }
}
