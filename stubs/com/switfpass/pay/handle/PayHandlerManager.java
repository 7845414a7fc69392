/**
 * Stand-in for the SwiftPass (Citicpay) payment SDK (billing service, not rebuilt): the registry of
 * the Handlers that pay results are sent to, by key (the callers register theirs under
 * {@link #KEY_H5_PAY}).
 */
package com.switfpass.pay.handle;

import android.os.Handler;
import android.util.SparseArray;

public class PayHandlerManager {
    /** The key H5 pay results are delivered under. */
    public static final int KEY_H5_PAY = 9;

    private static final SparseArray<Handler> sHandlers = new SparseArray<>();

    /** Registers (or replaces) the handler for a key. */
    public static synchronized void registerHandler(int key, Handler handler) {
        sHandlers.put(key, handler);
    }

    /** @return the handler registered for a key, or null */
    public static synchronized Handler getHandler(int key) {
        return sHandlers.get(key);
    }
}
