/*
 * Drives registration and password reset from their buttons on the login screen, against the test
 * server. Each flow first fails one check, either locally with an immediate toast or on the server
 * with its message, and then succeeds. StandInServer.smsCode supplies the code the server issued
 * for a mobile, so a flow can finish without a real message. Success is seen as mLoggedIn being
 * set and the login screen finishing, or, for a reset, a login with the new password.
 */
package com.welmerix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evrelio.android.sdk.Evrelio;
import com.evrelio.android.sdk.activity.EvrelioUserActivity;
import com.evrelio.android.sdk.entity.SdcardUserEntity;
import com.evrelio.android.sdk.helper.SdcardUserHelper;
import com.tandy.android.fw2.utils.encrypt.MD5;
import com.welmerix.standin.StandInServer;

import org.junit.Test;

/** Register by mobile, quick register and forgot password, from their buttons on the login screen. */
public class RegisterJobTest extends AccountTestCase {

    @Test
    public void registerByMobileLogsThePlayerIn() {
        initSdk();
        EvrelioUserActivity screen = login();
        click(screen, "evrelio_txv_register_mobile");

        // Seven digits are refused locally: the toast is there at once, with no wait.
        type(screen, "evrelio_edt_register_mobile", "1380000");
        click(screen, "evrelio_txv_register_send_smscode");
        assertEquals("请输入正确的手机号", lastToast());

        type(screen, "evrelio_edt_register_mobile", "13800000009");
        click(screen, "evrelio_txv_register_send_smscode");
        idleUntil("the code is sent", () -> "验证码已发送".equals(lastToast()));
        // The send button stays disabled while its countdown runs.
        assertFalse("counting down", view(screen, "evrelio_txv_register_send_smscode").isEnabled());

        // A wrong code is refused by the server, so its toast is awaited.
        type(screen, "evrelio_edt_register_smscode", "000000");
        type(screen, "evrelio_edt_register_passwd", "pw1");
        click(screen, "evrelio_txv_register_now");
        idleUntil("the server's message", () -> "验证码错误".equals(lastToast()));

        // The code the server issued for this number makes the registration go through.
        type(screen, "evrelio_edt_register_smscode", StandInServer.smsCode("13800000009"));
        click(screen, "evrelio_txv_register_now");
        idleUntil("onLoginSuccess", () -> mLoggedIn != null);
        assertTrue(screen.isFinishing());
        // The newest saved user is the one just registered, tied to the current user id.
        SdcardUserEntity saved = SdcardUserHelper.getInstance().getUserListOrderForUpdateTime().get(0);
        assertEquals("13800000009", saved.getUser());
        assertEquals(Evrelio.getInstance().getUserId(), saved.getUserId());
    }

    @Test
    public void quickRegisterLogsThePlayerIn() {
        // "taken" already exists, so the first quick register is refused.
        server.addAccount("taken", "", MD5.md5("x"));
        initSdk();
        EvrelioUserActivity screen = login();
        click(screen, "evrelio_txv_register_quick");

        // An empty account is refused locally before any request.
        click(screen, "evrelio_txv_register_now");
        assertEquals("账号不能为空", lastToast());
        type(screen, "evrelio_edt_register_accout", "taken");
        type(screen, "evrelio_edt_register_passwd", "pw");
        click(screen, "evrelio_txv_register_now");
        idleUntil("the server's message", () -> "该账号已存在".equals(lastToast()));
        // The refused register logs no one in.
        assertNull(mLoggedIn);

        type(screen, "evrelio_edt_register_accout", "newbie");
        click(screen, "evrelio_txv_register_now");
        idleUntil("onLoginSuccess", () -> mLoggedIn != null);
        assertTrue(screen.isFinishing());
        // The quick-registered account name becomes the nickname.
        assertEquals("newbie", Evrelio.getInstance().getUserInfo().getNickName());
    }

    @Test
    public void forgotPasswordGoesBackToLoginWithTheNewPassword() {
        server.addAccount("player1", "13800000002", MD5.md5("old"));
        initSdk();
        EvrelioUserActivity screen = login();
        click(screen, "evrelio_txv_forget_passwd");

        // A number not on any account is refused by the server.
        type(screen, "evrelio_edt_find_mobile", "13800000003");
        click(screen, "evrelio_txv_find_send_smscode");
        idleUntil("the server's message", () -> "该手机号未注册".equals(lastToast()));

        type(screen, "evrelio_edt_find_mobile", "13800000002");
        click(screen, "evrelio_txv_find_send_smscode");
        idleUntil("the code is sent", () -> "验证码已发送".equals(lastToast()));
        type(screen, "evrelio_edt_find_smscode", StandInServer.smsCode("13800000002"));
        type(screen, "evrelio_edt_find_newpasswd", "new");
        click(screen, "evrelio_txv_go_find");
        // The reset screen is gone once its mobile field no longer resolves, meaning the login
        // page is back.
        idleUntil("back at login", () -> view(screen, "evrelio_edt_find_mobile") == null);
        assertEquals("密码已重置", lastToast());

        // Logging in with the new password proves the reset reached the server.
        logIn(screen, "13800000002", "new");
        assertTrue(screen.isFinishing());
    }
}
