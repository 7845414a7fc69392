/*
 * play switches to the UI thread, shows the panel and asks the subclass to load the image. Success
 * and failure are handled alike: each schedules, on the main looper, a hide of the panel followed
 * by the listener's onFinish after DISPLAY_MS. The visible time is load time plus two seconds, so
 * an image that loads in 300 ms keeps the panel up for about 2300 ms.
 */
package com.welmerix.sdk.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

/**
 * A splash that shows an image in a panel. Subclasses load the image on the UI thread and report
 * there through {@link LoadSplashCallback}; on success or failure the panel stays on screen for
 * {@link #DISPLAY_MS}, then it is hidden and the listener's onFinish is called.
 */
public abstract class WELMERIXImageSplash implements WELMERIXSplash {

    /** How long the panel stays on screen once the image has loaded (or failed). */
    public static final long DISPLAY_MS = 2000;

    private View mPanel;
    private ImageView mContent;

    public WELMERIXImageSplash(View panel, ImageView content) {
        this.mPanel = panel;
        this.mContent = content;
    }

    /**
     * Loads the splash image into contentView and reports the result to splashCallback.
     */
    abstract void loadImage(Activity activity, ImageView contentView, LoadSplashCallback splashCallback);

    @Override
    public void play(final Activity activity, final WELMERIXSplashListener splashListener) {
        // Posting to the UI thread lets play be called from any thread, since the panel's
        // visibility must change on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPanel.setVisibility(View.VISIBLE);
                loadImage(activity, mContent, new LoadSplashCallback() {
                    @Override
                    public void onLoadSuccess() {
                        finish();
                    }

                    @Override
                    public void onLoadFailed() {
                        finish();
                    }

                    private void finish() {
                        // Each call schedules its own hide, so the callback is expected once per
                        // load.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mPanel.setVisibility(View.GONE);
                                // With a null listener the panel is only hidden.
                                if (splashListener != null) {
                                    splashListener.onFinish();
                                }
                            }
                        }, DISPLAY_MS);
                    }
                });
            }
        });
    }

    /**
     * Result of {@link #loadImage}.
     */
    public interface LoadSplashCallback {
        void onLoadSuccess();

        void onLoadFailed();
    }
}
