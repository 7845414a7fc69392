/*
 * Checks that every lifecycle and intent call made on the WELMERIX entry point is passed on, in
 * order, to the bridge the SDK loads at init. The test writes NotingBridge's class name into the
 * handler's config before initSdk(). The bridge built from that config records each call in the
 * shared sCalls list, which is then compared with the expected sequence.
 */
package com.welmerix.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.welmerix.sdk.handler.SDKHandler;
import com.welmerix.sdk.yunfeng.YunFeng;

import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LifecycleJobTest extends SdkTestCase {

    /**
     * Static because the SDK, not the test, creates the bridge instance, so the test holds no
     * reference to it. It is cleared at the start of the test because it outlives a single run.
     */
    private static final List<String> sCalls = new ArrayList<>();

    /** The configured bridge (YunFeng), noting the lifecycle calls it gets. */
    public static class NotingBridge extends YunFeng {
        @Override
        public void onCreate(Activity activity) {
            sCalls.add("onCreate");
        }

        @Override
        public void onStart(Activity activity) {
            sCalls.add("onStart");
        }

        @Override
        public void onRestart(Activity activity) {
            sCalls.add("onRestart");
        }

        @Override
        public void onResume(Activity activity) {
            sCalls.add("onResume");
        }

        @Override
        public void onPause(Activity activity) {
            sCalls.add("onPause");
        }

        @Override
        public void onStop(Activity activity) {
            sCalls.add("onStop");
        }

        @Override
        public void onDestroy(Activity activity) {
            sCalls.add("onDestroy");
        }

        @Override
        public void onNewIntent(Intent intent) {
            sCalls.add("onNewIntent");
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Both codes go into the entry so the assertion can check they arrive unchanged.
            // Activity.RESULT_OK is -1, so the call below gives "onActivityResult:7,-1".
            sCalls.add("onActivityResult:" + requestCode + "," + resultCode);
        }
    }

    @Test
    public void eachLifecycleCallReachesTheLoadedBridge() throws Exception {
        sCalls.clear();
        // This call comes before the bridge is configured and loaded. The expected list has a
        // single onResume, after onRestart, so this early call must reach no bridge.
        WELMERIX.onResume(game);
        // The handler's private config is reached by reflection, and TS_MAIN is set before
        // initSdk() so the class name is in place when init loads the bridge.
        Field config = SDKHandler.class.getDeclaredField("config");
        config.setAccessible(true);
        ((JSONObject) config.get(SDKHandler.getInstance())).put("TS_MAIN", NotingBridge.class.getName());
        initSdk();
        WELMERIX.onCreate(game);
        WELMERIX.onStart(game);
        WELMERIX.onRestart(game);
        WELMERIX.onResume(game);
        WELMERIX.onPause(game);
        WELMERIX.onStop(game);
        WELMERIX.onNewIntent(new Intent());
        WELMERIX.onActivityResult(7, Activity.RESULT_OK, null);
        WELMERIX.onDestroy(game);
        assertEquals(Arrays.asList("onCreate", "onStart", "onRestart", "onResume", "onPause", "onStop", "onNewIntent",
                "onActivityResult:7,-1", "onDestroy"), sCalls);
    }
}
