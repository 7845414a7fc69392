/*
 * Drives the SDK's floating toolbar over the game Activity through the server's menu settings and
 * the WELMERIX toolbar calls, and checks it through the views it adds to the game, found by id
 * name.
 */
package com.welmerix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrelio.android.sdk.activity.EvrelioUserActivity;

import org.junit.Test;

/** The floating toolbar over the game (the Evrelio bridge: SdkStatus 2). */
public class ToolbarJobTest extends LoggedInTestCase {

    @Test
    public void loginShowsToolbarWithSavedMenusInOrderAndAMenuOpensItsPage() {
        server.setSdkStatus(2);
        server.setMenuStamp(5);
        String giftUrl = server.getBaseUrl() + "sdk/Page/Gift";
        server.addMenu("礼包", giftUrl, 2);
        // Added after the gift menu but with 1 against 2. The menu lists it first, so that third
        // argument sets the order, not the order of adding.
        server.addMenu("用户中心", userCenterUrl(), 1);
        initAndLogin();

        View toolbar = view(game, "evrelio_float_game_frl");
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        WELMERIX.hideToolbar();
        // The same view object toggles between GONE and VISIBLE, so hide and show reuse it.
        assertEquals(View.GONE, toolbar.getVisibility());
        WELMERIX.showToolbar();
        assertEquals(View.VISIBLE, toolbar.getVisibility());

        click(game, "evrelio_float_game_logo");
        ViewGroup menu = view(game, "evrelio_float_game_menu");
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(2, menu.getChildCount());
        assertEquals("用户中心", ((TextView) menu.getChildAt(0)).getText().toString());
        assertEquals("礼包", ((TextView) menu.getChildAt(1)).getText().toString());

        menu.getChildAt(1).performClick();
        // Choosing an entry closes the menu before its page opens.
        assertEquals(View.GONE, menu.getVisibility());
        EvrelioUserActivity page = openStarted(EvrelioUserActivity.class);
        assertEquals("礼包", ((TextView) view(page, "evrelio_txv_pager_title")).getText().toString());
        assertEquals(giftUrl, shadowOf((android.webkit.WebView) view(page, "evrelio_wv_common_webview")).getLastLoadedUrl());

        WELMERIX.logout();
        // Removal happens asynchronously after logout, so the test waits for the view to be
        // detached from its parent.
        idleUntil("toolbar removed", () -> toolbar.getParent() == null);
        assertNull(view(game, "evrelio_float_game_frl"));
    }

    @Test
    public void autoToolbarOffKeepsItFromShowingAtLogin() {
        server.setSdkStatus(2);
        WELMERIX.setAutoToolbar(false);
        initAndLogin();
        assertNull(view(game, "evrelio_float_game_frl"));

        // Before this call the toolbar view did not exist at all, so showToolbar creates it when
        // needed rather than only revealing it.
        WELMERIX.showToolbar();
        assertNotNull(view(game, "evrelio_float_game_frl"));
        // no menus were saved: the button opens nothing
        click(game, "evrelio_float_game_logo");
        assertEquals(View.GONE, view(game, "evrelio_float_game_menu").getVisibility());
    }
}
