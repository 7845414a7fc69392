/*
 * Every callback gets back the cpOrderNo of the paid TSOrderInfo; only failure adds a message.
 */
package com.welmerix.sdk.listener;

/**
 * Result of WELMERIX.pay, keyed by the game's order number.
 */
public interface WELMERIXPayListener {

    void onPaySuccess(String cpOrderNo);

    void onPayFailure(String cpOrderNo, String msg);

    void onPayCancel(String cpOrderNo);
}
