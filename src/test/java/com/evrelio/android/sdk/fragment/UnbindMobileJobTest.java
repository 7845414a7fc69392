/*
 * Drives the unbind-mobile fragment from the user center. The bound mobile is shown, a code is
 * sent to it, and unbinding with that code returns to the web page. An empty or wrong code, or a
 * user with no bound mobile, is refused.
 */
package com.evrelio.android.sdk.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.evrelio.android.sdk.activity.EvrelioUserActivity;
import com.welmerix.sdk.LoggedInTestCase;
import com.welmerix.standin.StandInServer;

import org.junit.Test;

/** The unbind mobile screen, opened by the user center page's modifyphone link. */
public class UnbindMobileJobTest extends LoggedInTestCase {

    @Test
    public void unbindsTheBoundMobileWithTheCodeSentToIt() {
        EvrelioUserActivity screen = openUnbind(MOBILE);
        assertEquals("您绑定的手机：" + MOBILE, ((TextView) pageView(screen, "evrelio_txv_unbind_mobile")).getText().toString());
        TextView send = pageView(screen, "evrelio_txv_unbind_send_smscode");
        send.performClick();
        idleUntil("code sent", () -> "验证码已发送".equals(lastToast()));
        assertFalse(send.isEnabled());

        // The code entered is the one the test's server side keeps for MOBILE; the unbind answer
        // then brings the web page back on top.
        unbind(screen, StandInServer.smsCode(MOBILE));
        idleUntil("server answer", () -> "手机已解绑".equals(lastToast()));
        assertEquals(EvrelioWebFragment.class, topPage(screen).getClass());

        // opened again, the screen knows no mobile is bound any more
        WebView web = pageView(screen, "evrelio_wv_common_webview");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, userCenterUrl() + "?client=modifyphone");
        pageView(screen, "evrelio_txv_unbind_send_smscode").performClick();
        // This refusal is read without idling, so it is decided before any request is made.
        assertEquals("您还没有绑定手机", lastToast());
    }

    @Test
    public void refusesAnEmptyOrWrongCode() {
        EvrelioUserActivity screen = openUnbind(MOBILE);
        unbind(screen, "");
        // The empty code is refused before any request. "000000" goes to the server, and the
        // fragment stays on top after its refusal.
        assertEquals("验证码不能为空", lastToast());
        unbind(screen, "000000");
        idleUntil("server answer", () -> "验证码错误".equals(lastToast()));
        assertEquals(EvrelioUnbindMobileFragment.class, topPage(screen).getClass());
    }

    @Test
    public void withoutBoundMobileNoCodeIsSent() {
        // An empty mobile stands for a user with none bound.
        EvrelioUserActivity screen = openUnbind("");
        pageView(screen, "evrelio_txv_unbind_send_smscode").performClick();
        assertEquals("您还没有绑定手机", lastToast());
    }

    private EvrelioUserActivity openUnbind(String mobile) {
        EvrelioUserActivity screen = openUserCenter(mobile);
        WebView web = pageView(screen, "evrelio_wv_common_webview");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, userCenterUrl() + "?client=modifyphone");
        assertEquals(EvrelioUnbindMobileFragment.class, topPage(screen).getClass());
        return screen;
    }

    private static void unbind(EvrelioUserActivity screen, String code) {
        ((EditText) pageView(screen, "evrelio_edt_unbind_smscode")).setText(code);
        pageView(screen, "evrelio_txv_go_unbind_mobile").performClick();
        // Idling the main looper after the tap lets the fragment's queued work run before the
        // caller reads the toast.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
