/** Stand-in for pub.devrel.easypermissions (the served 3.0.0 needs AndroidX): a dialog that sends the user to the app's system settings. */
package pub.devrel.easypermissions;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Explains that a permission was permanently denied. Its positive button opens the app's details page
 * in the system settings, started for a result with the request code on the fragment.
 */
public class AppSettingsDialog {
    private final Fragment mHost;
    private final String mRationale;
    private final String mTitle;
    private final String mPositiveButton;
    private final String mNegativeButton;
    private final DialogInterface.OnClickListener mNegativeListener;
    private final int mRequestCode;

    private AppSettingsDialog(Builder builder) {
        mHost = builder.mHost;
        mRationale = builder.mRationale;
        mTitle = builder.mTitle;
        mPositiveButton = builder.mPositiveButton;
        mNegativeButton = builder.mNegativeButton;
        mNegativeListener = builder.mNegativeListener;
        mRequestCode = builder.mRequestCode;
    }

    /** Shows the dialog over the host fragment's activity. */
    public void show() {
        new AlertDialog.Builder(mHost.getActivity())
                .setTitle(mTitle)
                .setMessage(mRationale)
                .setCancelable(false)
                .setPositiveButton(mPositiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", mHost.getActivity().getPackageName(), null));
                        mHost.startActivityForResult(intent, mRequestCode);
                    }
                })
                .setNegativeButton(mNegativeButton, mNegativeListener)
                .show();
    }

    /** Builds an {@link AppSettingsDialog}. */
    public static class Builder {
        private final Fragment mHost;
        private final String mRationale;
        /**
         * Title and button texts stay null unless set, while the library falls back to default
         * strings.
         */
        private String mTitle;
        private String mPositiveButton;
        private String mNegativeButton;
        private DialogInterface.OnClickListener mNegativeListener;
        /**
         * Stays 0 unless set, whereas the library defaults to a request code of its own.
         */
        private int mRequestCode;

        /**
         * @param host      the fragment that starts the settings page and gets its result.
         * @param rationale the message of the dialog.
         */
        public Builder(Fragment host, String rationale) {
            mHost = host;
            mRationale = rationale;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        /** Text of the button that opens the settings. */
        public Builder setPositiveButton(String text) {
            mPositiveButton = text;
            return this;
        }

        /** Text of the button that closes the dialog; listener may be null. */
        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            mNegativeButton = text;
            mNegativeListener = listener;
            return this;
        }

        /** The request code of the settings page, seen in the fragment's onActivityResult. */
        public Builder setRequestCode(int requestCode) {
            mRequestCode = requestCode;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
