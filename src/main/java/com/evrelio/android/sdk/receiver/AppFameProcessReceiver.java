/*
 * Broadcast receiver bound to one action. It unpacks the integer code and optional bundle from
 * each matching intent and forwards them to the listener.
 */
package com.evrelio.android.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrelio.android.sdk.listener.OnProcessListener;

/**
 * Receives the messages sent by EvrelioHelper.sendBroadcast for one action and hands each one
 * (its "what" code and optional bundle) to the listener.
 */
public class AppFameProcessReceiver extends BroadcastReceiver {

    private String mAction;
    private OnProcessListener mListener;

    public AppFameProcessReceiver(String action, OnProcessListener listener) {
        this.mAction = action;
        this.mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents of another action, or arriving with no listener, are dropped.
        if (intent == null || mListener == null || !mAction.equals(intent.getAction())) {
            return;
        }
        // A missing code arrives as 0 and a missing bundle as null.
        int what = intent.getIntExtra("what", 0);
        Bundle bundle = intent.getBundleExtra("bundle");
        mListener.finishProcess(what, bundle);
    }
}
