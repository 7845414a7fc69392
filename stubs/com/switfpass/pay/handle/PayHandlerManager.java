/**
 * Stand-in for the SwiftPass (Citicpay) payment SDK (billing service, not rebuilt): the registry of
 * the pay screens' Handlers, by key (the callers register theirs under 9). The H5 pay of this
 * stand-in answers through the activity result instead, so nothing is sent to them.
 */
package com.switfpass.pay.handle;

import android.os.Handler;
import android.util.SparseArray;

public class PayHandlerManager {
    private static final SparseArray<Handler> sHandlers = new SparseArray<>();

    /** Registers (or replaces) the handler for a key. */
    public static synchronized void registerHandler(int key, Handler handler) {
        sHandlers.put(key, handler);
    }
}
