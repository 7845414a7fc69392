package com.welmerix.sdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class InitJobTest extends SdkTestCase {

    @Test
    public void initReachesTheGame() {
        initSdk();
        assertEquals("init", events.get(0));
    }
}
