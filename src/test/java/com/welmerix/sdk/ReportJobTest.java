/*
 * Checks the role report and the session rules shared by WELMERIX requests. loggedIn registers an
 * account, initializes and logs in through the screen, returning the UserInfo handed to the game.
 * resultCode sends one request and waits for the server's result code, so a test can swap the
 * handler's UserID and AutoCode between calls. The other tests cover a refused role, a stopped
 * server, an expired token and a report sent before init has answered. mReportListener records
 * outcomes in events for the waits to match.
 */
package com.welmerix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.evrelio.android.sdk.activity.EvrelioUserActivity;
import com.evrelio.android.sdk.data.BaseRequest;
import com.evrelio.android.sdk.entity.BaseEntity;
import com.evrelio.android.sdk.utils.ResUtils;
import com.google.gson.Gson;
import com.tandy.android.fw2.helper.ResponseListener;
import com.tandy.android.fw2.utils.PreferencesHelper;
import com.tandy.android.fw2.utils.encrypt.MD5;
import com.welmerix.sdk.data.DataRequestCreator;
import com.welmerix.sdk.data.WELMERIXGameRoleInfo;
import com.welmerix.sdk.data.WELMERIXOrderInfo;
import com.welmerix.sdk.handler.SDKHandler;
import com.welmerix.sdk.listener.WELMERIXInitListener;
import com.welmerix.sdk.listener.WELMERIXReportListener;
import com.welmerix.sdk.model.TSOrderInfo;
import com.welmerix.sdk.model.TSRoleInfo;
import com.welmerix.sdk.model.UserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class ReportJobTest extends AccountTestCase {

    /**
     * Records both outcomes with their message so waits can match on the prefix.
     */
    private final WELMERIXReportListener mReportListener = new WELMERIXReportListener() {
        @Override
        public void onSuccess(String msg) {
            events.add("report:" + msg);
        }

        @Override
        public void onFailure(String msg) {
            events.add("reportFailure:" + msg);
        }
    };

    @Test
    public void reportReachesTheGame() {
        loggedIn();
        WELMERIX.report(role("r1"), mReportListener);
        idleUntil("onSuccess", () -> events.contains("report:角色报道成功"));
        settle();
        // A successful report shows no dialog.
        assertNull(lastDialogMessage());
    }

    /** Role report and game order carry the WELMERIX session (UserID, AutoCode) that login handed the game. */
    @Test
    public void welmerixRequestsCarryTheSessionThatLoginReturned() {
        UserInfo user = loggedIn();
        SDKHandler handler = SDKHandler.getInstance();
        TSOrderInfo order = new TSOrderInfo();
        order.setCpOrderNo("CP-1");
        order.setTotalPrice(100);
        // Each request is sent three times: with the login session, with the channel's stored
        // USER_ID, and with an AutoCode the server never issued.
        for (BaseRequest request : new BaseRequest[] {new WELMERIXGameRoleInfo(role("r1")), new WELMERIXOrderInfo(order)}) {
            handler.setUserID(String.valueOf(user.getUserID()));
            handler.setAutoCode(user.getAutoCode());
            // "0" is the accepted result; both altered sessions must get "ReLogin".
            assertEquals("0", resultCode(request));
            handler.setUserID(String.valueOf(PreferencesHelper.getInstance().getLong("USER_ID")));
            assertEquals("the channel's UserID", "ReLogin", resultCode(request));
            handler.setUserID(String.valueOf(user.getUserID()));
            handler.setAutoCode("not-issued");
            assertEquals("an AutoCode not issued", "ReLogin", resultCode(request));
        }
    }

    @Test
    public void anUnansweredReportTellsTheGame() {
        loggedIn();
        // With the server stopped the report gets no answer and the game is told through
        // onFailure.
        server.stop();
        WELMERIX.report(role("r1"), mReportListener);
        idleUntil("onFailure", () -> events.stream().anyMatch(event -> event.startsWith("reportFailure:")));
    }

    @Test
    public void aRefusedRoleShowsTheExitDialog() {
        loggedIn();
        // An empty role code is refused, bringing up two exit dialogs with the same message.
        WELMERIX.report(role(""), mReportListener);
        // the WELMERIX report's exit dialog, then the Evrelio game area's
        idleUntil("the exit dialogs", () -> dialogMessages().size() == 2);
        assertEquals("[角色信息错误, 角色信息错误]", dialogMessages().toString());
    }

    @Test
    public void reLoginSendsMessage7AndOpensTheLoginScreen() {
        server.setSdkStatus(2);
        loggedIn();
        WELMERIX.addLogoutListener(() -> events.add("logout"));
        // the session has ended on the server
        PreferencesHelper.getInstance().putString("USER_TOKEN", "expired");

        WELMERIX.report(role("r1"), mReportListener);
        idleUntil("message 7", () -> events.contains("logout"));
        assertEquals("登录已失效，请重新登录", lastToast());
        // The re-login clears the stored USER_ID to 0 and fires the logout listener.
        assertEquals(0, PreferencesHelper.getInstance().getLong("USER_ID"));
        assertFrame(EvrelioUserActivity.FRAME_TYPE_LOGIN, openStarted(EvrelioUserActivity.class));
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
        WELMERIX.report(role("r1"), mReportListener);
        // Without the StartSdk answer the report shows the init error dialog at once, with no
        // wait.
        assertEquals("初始化异常ERR:50300", lastDialogMessage());
    }

    /** @return the session the game was handed at login. */
    private UserInfo loggedIn() {
        server.addAccount("player1", "", MD5.md5("secret"));
        initSdk();
        return logIn(login(), "player1", "secret");
    }

    private static String resultCode(BaseRequest request) {
        // A one-element array lets the listener store the code; a transport error stores "error"
        // so the wait still ends.
        String[] code = {null};
        new DataRequestCreator().setRequestQT(request).setResponseListener(new ResponseListener() {
            @Override
            public boolean onResponseSuccess(int gact, String response, Object... extras) {
                code[0] = new Gson().fromJson(response, BaseEntity.class).getResultCode();
                return false;
            }

            @Override
            public boolean onResponseError(int gact, String response, VolleyError error, Object... extras) {
                code[0] = "error";
                return false;
            }
        }).commit();
        idleUntil("answer", () -> code[0] != null);
        return code[0];
    }

    private static TSRoleInfo role(String roleCode) {
        TSRoleInfo role = new TSRoleInfo();
        role.setAreaCode("s1");
        role.setAreaName("Server 1");
        role.setRoleCode(roleCode);
        role.setRoleName("Hero");
        role.setRoleLevel("10");
        return role;
    }

    private static List<String> dialogMessages() {
        List<String> messages = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only showing dialogs that have a txt_msg view count, so other dialogs are skipped.
            TextView msg = dialog.findViewById(ResUtils.getIdentifier("txt_msg"));
            if (dialog.isShowing() && msg != null) {
                messages.add(msg.getText().toString());
            }
        }
        return messages;
    }
}
