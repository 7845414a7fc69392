/*
 * Receives one string of data per call from page JavaScript.
 */
package com.evrelio.android.sdk.listener;

/**
 * Bridge called by the web pages' JavaScript (window.local_obj).
 */
public interface JsInterface {

    void onJSCallback(String data);
}
