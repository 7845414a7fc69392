/*
 * Checks what process start does without any init call: the manifest's Application, the context it
 * keeps and hands to Evrelio, and the config values SDKHandler reports.
 */
package com.welmerix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evrelio.android.sdk.EvrelioApplication;
import com.welmerix.sdk.handler.SDKHandler;

import org.junit.Test;

public class StartUpJobTest extends SdkTestCase {

    /** The manifest's Application keeps the context, hands it to Evrelio, and the SDK reads the shipped tsconfig. */
    @Test
    public void theManifestsApplicationStartsTheSdkWithTheShippedConfig() {
        assertTrue(app instanceof WELMERIXApplication);
        assertSame(app, WELMERIXApplication.getContext());
        assertSame(app, EvrelioApplication.getInstance().getBaseContext());
        SDKHandler handler = SDKHandler.getInstance();
        // These come from the shipped tsconfig, so editing that file means editing these expected
        // values.
        assertEquals("1", handler.getChannelID());
        assertEquals("1", handler.getAppVer());
        assertEquals("1.0", handler.getAppVerNo());
    }
}
