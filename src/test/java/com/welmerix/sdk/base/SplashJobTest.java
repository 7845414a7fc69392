/*
 * Plays a WELMERIXResSplash twice, once from the main thread and once from a worker thread. It
 * checks that the image is shown for exactly WELMERIXImageSplash.DISPLAY_MS of looper time, after
 * which the panel goes GONE and the finish callback runs once.
 */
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

import java.time.Duration;

/** The game plays a bundled drawable as its splash. */
public class SplashJobTest extends SdkTestCase {

    @Test
    public void playShowsTheDrawableForTheDisplayTimeThenHidesAndFinishes() throws Exception {
        for (boolean fromUiThread : new boolean[] {true, false}) {
            // Each pass builds its own panel and clears events, so the second pass checks only its
            // own finish.
            events.clear();
            FrameLayout panel = new FrameLayout(game);
            panel.setVisibility(View.INVISIBLE);
            ImageView image = new ImageView(game);
            panel.addView(image);
            game.setContentView(panel);

            WELMERIXResSplash splash = new WELMERIXResSplash(panel, image, R.drawable.evrelio_login_logo);
            Runnable play = () -> splash.play(game, () -> events.add("finish"));
            if (fromUiThread) {
                play.run();
            } else {
                Thread thread = new Thread(play);
                thread.start();
                thread.join();
                // Idled after the join so that whatever play posted to the main looper from the
                // worker has run before the clock moves.
                shadowOf(Looper.getMainLooper()).idle();
            }
            // idleFor advances Robolectric's clock, not real time. One millisecond short of
            // DISPLAY_MS nothing has finished; one more millisecond and everything has.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(WELMERIXImageSplash.DISPLAY_MS - 1));
            assertEquals(View.VISIBLE, panel.getVisibility());
            assertEquals(R.drawable.evrelio_login_logo, shadowOf(image.getDrawable()).getCreatedFromResId());
            assertEquals("[]", events.toString());

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            assertEquals(View.GONE, panel.getVisibility());
            assertEquals("[finish]", events.toString());
        }
    }
}
