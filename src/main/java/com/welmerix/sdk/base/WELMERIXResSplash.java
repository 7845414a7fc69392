/*
 * Splash variant whose image is a drawable resource id fixed at construction.
 */
package com.welmerix.sdk.base;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

public class WELMERIXResSplash extends WELMERIXImageSplash {
    private int resourceId;

    public WELMERIXResSplash(View panel, ImageView content, int resourceId) {
        super(panel, content);
        this.resourceId = resourceId;
    }

    /**
     * Sets the drawable synchronously and reports success at once, so the callback fires before
     * this method returns.
     */
    @Override
    void loadImage(Activity activity, ImageView contentView, LoadSplashCallback splashCallback) {
        contentView.setImageResource(resourceId);
        splashCallback.onLoadSuccess();
    }
}
