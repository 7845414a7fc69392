/*
 * Checks two WELMERIX settings against a running SDK. Debug logging is judged by what ShadowLog
 * records under WELMERIX.TAG around repeated init calls; screen orientation is read both from the
 * Evrelio singleton and from a screen the SDK opens.
 */
package com.welmerix.sdk;

import static org.junit.Assert.assertEquals;

import android.content.pm.ActivityInfo;
import android.widget.GridView;

import com.evrelio.android.sdk.Evrelio;
import com.evrelio.android.sdk.activity.EvrelioUserActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class SettingsJobTest extends GameStartCase {

    /** setDebug switches the SDK's log; a second init is logged (when on) and ignored. */
    @Test
    public void debugSwitchesTheLogAndASecondInitIsIgnored() {
        initSdk();
        WELMERIX.setDebug(true);
        startInit("1001", gameKey(PID + "@" + APP_KEY));
        // Debug was off during initSdk, so this single entry is the warning from the second call
        // alone.
        assertEquals(1, ShadowLog.getLogsForTag(WELMERIX.TAG).size());
        assertEquals("WELMERIX Can only be initialized once!", ShadowLog.getLogsForTag(WELMERIX.TAG).get(0).msg);
        WELMERIX.setDebug(false);
        startInit("1001", gameKey(PID + "@" + APP_KEY));
        settle();
        // Still one entry: with debug off the third init wrote no log, and events gained nothing
        // new.
        assertEquals(1, ShadowLog.getLogsForTag(WELMERIX.TAG).size());
        assertEquals(1, events.size());
    }

    /** Set before init it waits for the bridge; 1-4 map to Evrelio's 1, 0, 7, 6, which its screens follow. */
    @Test
    public void orientationReachesTheBridgeAndTheEvrelioScreens() {
        // Set before initSdk, so the value has to be held until the bridge exists. By the mapping
        // above, 3 gives 7, which is SENSOR_PORTRAIT.
        WELMERIX.setScreenOrientation(3);
        initSdk();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, Evrelio.getInstance().getScreenOrientation());
        WELMERIX.recharge();
        EvrelioUserActivity frame = openStarted(EvrelioUserActivity.class);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, frame.getRequestedOrientation());
        assertEquals(3, ((GridView) view(frame, "evrelio_gv_recharge_list")).getNumColumns());
        int[][] mapping = {{1, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT}, {2, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE},
                {4, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE}};
        for (int[] pair : mapping) {
            WELMERIX.setScreenOrientation(pair[0]);
            assertEquals(pair[1], Evrelio.getInstance().getScreenOrientation());
        }
    }
}
