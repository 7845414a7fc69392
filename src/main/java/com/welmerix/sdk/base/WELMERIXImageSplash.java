package com.welmerix.sdk.base;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

/**
 * A splash that shows an image in a panel. Subclasses load the image and report through
 * {@link LoadSplashCallback}; on success or failure the panel is hidden and the listener's
 * onFinish is called, on the UI thread.
 */
public abstract class WELMERIXImageSplash implements WELMERIXSplash {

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
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPanel.setVisibility(View.VISIBLE);
                loadImage(activity, mContent, new LoadSplashCallback() {
                    private boolean mFinished;

                    @Override
                    public void onLoadSuccess() {
                        finish();
                    }

                    @Override
                    public void onLoadFailed() {
                        finish();
                    }

                    // 成功或失败都只结束一次
                    private void finish() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mFinished) {
                                    return;
                                }
                                mFinished = true;
                                mPanel.setVisibility(View.GONE);
                                if (splashListener != null) {
                                    splashListener.onFinish();
                                }
                            }
                        });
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
