/*
 * Checks the shared request layer end to end. A committed request answers its listener with its
 * gact and body, and an unreachable server answers an error with the gact. SERVER_PROPERTY
 * replaces only the host part of both APIs' URLs.
 */
package com.evrelio.android.sdk.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.VolleyError;
import com.evrelio.android.sdk.EvrelioConstants;
import com.tandy.android.fw2.helper.ResponseListener;
import com.tandy.android.fw2.utils.PreferencesHelper;
import com.tandy.android.fw2.utils.encrypt.MD5;
import com.welmerix.sdk.SdkTestCase;
import com.welmerix.sdk.WELMERIXConstants;

import org.junit.Test;

import java.net.ServerSocket;

public class RequestLayerTest extends SdkTestCase {

    /**
     * JUnit makes a new instance per test, so answer starts empty each time. The recorder writes
     * one line per answer: "ok gact body", or "error gact" followed by whether a VolleyError came.
     */
    private final StringBuilder answer = new StringBuilder();

    private final ResponseListener recorder = new ResponseListener() {
        @Override
        public boolean onResponseSuccess(int gact, String response, Object... extras) {
            answer.append("ok ").append(gact).append(' ').append(response);
            return false;
        }

        @Override
        public boolean onResponseError(int gact, String response, VolleyError error, Object... extras) {
            answer.append("error ").append(gact).append(' ').append(error != null);
            return false;
        }
    };

    @Test
    public void requestReachesTheServerAndAnswersWithItsGact() {
        // PID and APPKEY are stored first. The quick register is expected back as gact 19 with a
        // body whose ResultCode is "0" and that holds a UserID.
        PreferencesHelper.getInstance().putString("PID", PID);
        PreferencesHelper.getInstance().putString("APPKEY", APP_KEY);
        new DataRequestCreator().setRequestQT(new EvrelioRegisterQuick("player1", MD5.md5("secret")))
                .setResponseListener(recorder).commit();
        idleUntil("answer", () -> answer.length() > 0);
        String text = answer.toString();
        assertTrue(text, text.startsWith("ok 19 "));
        assertTrue(text, text.contains("\"ResultCode\":\"0\"") && text.contains("\"UserID\""));
    }

    @Test
    public void unreachableServerAnswersAnErrorWithTheGact() throws Exception {
        int closedPort;
        // Binding port 0 picks a free port, and closing the socket at once leaves nothing
        // listening there, so the connection is refused and the answer must be "error 15 true".
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty(DataRequestCreator.SERVER_PROPERTY, "http://127.0.0.1:" + closedPort + "/");
        new DataRequestCreator().setRequestQT(new EvrelioPayTrade("T1")).setResponseListener(recorder).commit();
        idleUntil("error", () -> answer.length() > 0);
        assertEquals("error 15 true", answer.toString());
    }

    @Test
    public void settingReplacesOnlyTheHostOfBothApis() {
        // URL_PUSH_START_DEVICE resolves to Config/StartSdk on the new host, and the Evrelio URL
        // keeps everything after BASE_HOST. Clearing the property gives back the URL unchanged.
        String welmerix = WELMERIXConstants.Url.URL_PUSH_START_DEVICE;
        String evrelio = new EvrelioPayTrade("T1").getUrl();
        assertNotNull(evrelio);
        System.setProperty(DataRequestCreator.SERVER_PROPERTY, "http://127.0.0.1:9/");
        assertEquals("http://127.0.0.1:9/Config/StartSdk", DataRequestCreator.resolveUrl(welmerix));
        assertEquals("http://127.0.0.1:9/" + evrelio.substring(EvrelioConstants.BASE_HOST.length()),
                DataRequestCreator.resolveUrl(evrelio));
        System.clearProperty(DataRequestCreator.SERVER_PROPERTY);
        assertEquals(welmerix, DataRequestCreator.resolveUrl(welmerix));
    }
}
