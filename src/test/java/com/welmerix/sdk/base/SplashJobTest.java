package com.welmerix.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evrelio.android.sdk.R;
import com.welmerix.sdk.SdkTestCase;

import org.junit.Test;

/** Job 13: the game plays a bundled drawable as its splash. */
public class SplashJobTest extends SdkTestCase {

    @Test
    public void playShowsTheDrawableInThePanelThenFinishes() {
        FrameLayout panel = new FrameLayout(game);
        panel.setVisibility(View.INVISIBLE);
        ImageView image = new ImageView(game);
        panel.addView(image);
        game.setContentView(panel);

        new WELMERIXResSplash(panel, image, R.drawable.evrelio_login_logo).play(game, () -> events.add("finish"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(R.drawable.evrelio_login_logo, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals("[finish]", events.toString());
    }
}
