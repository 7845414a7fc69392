/*
 * Gives the WELMERIX layer its own dialog type, with all behaviour taken from the parent.
 */
package com.welmerix.sdk.dialog;

import android.app.Activity;

import com.evrelio.android.sdk.dialog.EvrelioDialog;

/**
 * WELMERIX 的提示对话框, 与 {@link EvrelioDialog} 相同.
 */
public class TSDialog extends EvrelioDialog {

    public TSDialog(Activity activity) {
        super(activity);
    }
}
