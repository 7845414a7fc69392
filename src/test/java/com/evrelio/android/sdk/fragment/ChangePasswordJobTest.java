/*
 * Drives the change-password fragment from the user center. A good change returns to the web page,
 * stores the new password for the user and lets a new login use it. Empty or mismatched fields and
 * a wrong old password are refused with toasts.
 */
package com.evrelio.android.sdk.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;

import com.evrelio.android.sdk.Evrelio;
import com.evrelio.android.sdk.activity.EvrelioUserActivity;
import com.evrelio.android.sdk.helper.SdcardUserHelper;
import com.welmerix.sdk.LoggedInTestCase;
import com.welmerix.sdk.WELMERIX;

import org.junit.Test;

/** The change password screen, opened by the user center page's modifypassword link. */
public class ChangePasswordJobTest extends LoggedInTestCase {

    @Test
    public void changesThePasswordAndReturnsToThePage() {
        EvrelioUserActivity screen = openChangePasswd();
        type(screen, PASSWD, "newSecret", "newSecret");
        // The change is answered by the server, so the test idles until the toast and then expects
        // the web page back on top.
        idleUntil("server answer", () -> "密码已修改".equals(lastToast()));
        assertEquals(EvrelioWebFragment.class, topPage(screen).getClass());
        assertEquals("newSecret", SdcardUserHelper.getInstance().getSdcardUserEntity(Evrelio.getInstance().getUserId()).getPasswd());

        // the server now takes the new password
        WELMERIX.logout();
        // Logout is expected to start the login screen, which is then logged into with the new
        // password.
        idleUntil("login screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        login(openStarted(EvrelioUserActivity.class), "newSecret");
    }

    @Test
    public void refusesEmptyOrMismatchedInputAndShowsTheServerRefusal() {
        EvrelioUserActivity screen = openChangePasswd();
        // These four refusals are read without idling, so they come from checks made before any
        // request, in this order: old empty, new empty, repeat empty, mismatch.
        type(screen, "", "a1", "a1");
        assertEquals("旧密码不能为空", lastToast());
        type(screen, PASSWD, "", "a1");
        assertEquals("新密码不能为空", lastToast());
        type(screen, PASSWD, "a1", "");
        assertEquals("请再次输入新密码", lastToast());
        type(screen, PASSWD, "a1", "a2");
        assertEquals("两次输入的新密码不一致", lastToast());

        // A wrong old password needs the server's answer, and the fragment stays on top after the
        // refusal.
        type(screen, "wrong", "a1", "a1");
        idleUntil("server answer", () -> "原密码错误".equals(lastToast()));
        assertEquals(EvrelioChangePasswdFragment.class, topPage(screen).getClass());
    }

    private EvrelioUserActivity openChangePasswd() {
        EvrelioUserActivity screen = openUserCenter();
        WebView web = pageView(screen, "evrelio_wv_common_webview");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, userCenterUrl() + "?client=modifypassword");
        assertEquals(EvrelioChangePasswdFragment.class, topPage(screen).getClass());
        return screen;
    }

    /**
     * Every call overwrites all three fields before tapping, so no value carries over from an
     * earlier call.
     */
    private static void type(EvrelioUserActivity screen, String oldPasswd, String newPasswd, String again) {
        ((EditText) pageView(screen, "evrelio_edt_old_passwd")).setText(oldPasswd);
        ((EditText) pageView(screen, "evrelio_edt_new_passwd")).setText(newPasswd);
        ((EditText) pageView(screen, "evrelio_edt_new_passwd_again")).setText(again);
        pageView(screen, "evrelio_txv_go_change_passwd").performClick();
    }
}
