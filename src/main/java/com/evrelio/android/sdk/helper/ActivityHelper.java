/*
 * Builds and shows alert dialogs for a given context. Both public overloads share one private
 * builder that sets the title, message, cancelable flag and an optional icon. They differ only in
 * the buttons they add before calling show.
 */
package com.evrelio.android.sdk.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Activity-related helpers.
 */
public class ActivityHelper {

    /**
     * Shows an alert with one "OK" button. iconRes 0 = no icon.
     */
    public static void showAlertDialog(Context context, int iconRes, String title, String msg,
                                       boolean cancelable, DialogInterface.OnClickListener positiveListener) {
        // The single button always uses the system "OK" text, and positiveListener is passed on as
        // given.
        builder(context, iconRes, title, msg, cancelable)
                .setPositiveButton(android.R.string.ok, positiveListener)
                .show();
    }

    /**
     * Shows an alert with a positive and a negative button (text resource ids). iconRes 0 = no icon.
     */
    public static void showAlertDialog(Context context, int iconRes, String title, String msg,
                                       boolean cancelable, int positiveTextRes,
                                       DialogInterface.OnClickListener positiveListener,
                                       int negativeTextRes,
                                       DialogInterface.OnClickListener negativeListener) {
        // The button texts are resource ids, so a string must be turned into a resource before it
        // can be used as a label.
        builder(context, iconRes, title, msg, cancelable)
                .setPositiveButton(positiveTextRes, positiveListener)
                .setNegativeButton(negativeTextRes, negativeListener)
                .show();
    }

    private static AlertDialog.Builder builder(Context context, int iconRes, String title, String msg,
                                               boolean cancelable) {
        // cancelable decides whether back or an outside tap can close the dialog without pressing
        // a button.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(cancelable);
        // 0 is never a valid resource id, so it means "no icon" and setIcon is skipped.
        if (iconRes != 0) {
            builder.setIcon(iconRes);
        }
        return builder;
    }
}
