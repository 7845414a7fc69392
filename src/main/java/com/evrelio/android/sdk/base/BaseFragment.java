package com.evrelio.android.sdk.base;

/**
 * The Evrelio screens' base fragment: the same class as the WELMERIX one, which already wires the
 * title, back button, empty-view retry, toasts, progress dialog and permissions.
 */
public class BaseFragment extends com.welmerix.sdk.base.BaseFragment {
}
