package com.welmerix.sdk.data;

/**
 * Sends a WELMERIX request: the same request layer as the Evrelio one.
 */
public class DataRequestCreator extends com.evrelio.android.sdk.data.DataRequestCreator {
}
