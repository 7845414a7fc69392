package com.welmerix.sdk;

import static org.junit.Assert.assertEquals;

import com.evrelio.android.sdk.activity.EvrelioUserActivity;
import com.tandy.android.fw2.utils.encrypt.MD5;
import com.welmerix.sdk.listener.WELMERIXInitListener;
import com.welmerix.sdk.listener.WELMERIXSwitchAccountListener;

import org.junit.Test;

public class SwitchAccountJobTest extends AccountTestCase {

    @Test
    public void yunFengUtilsOpensTheRechargeScreen() {
        server.setSdkStatus(2);
        server.addAccount("player1", "", MD5.md5("secret"));
        initSdk();
        logIn(login(), "player1", "secret");

        WELMERIX.switchAccount(new WELMERIXSwitchAccountListener() {
        });
        assertFrame(EvrelioUserActivity.FRAME_TYPE_RECHARGE, openStarted(EvrelioUserActivity.class));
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
        assertEquals("初始化异常ERR:50500", lastDialogMessage());
        assertEquals(0, nextFrameType());
    }
}
