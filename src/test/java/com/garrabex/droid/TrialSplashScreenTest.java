/*
 * Checks under Robolectric that the splash activity shows the monoandroidsplash drawable fit to
 * centre, starts nothing and keeps running until about 2.8 seconds after it was built, and then,
 * within Start's wait, finishes and starts Loading.
 */
package com.garrabex.droid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import md57807199683a35374feddeba7c7c6e12d.Loading;

@RunWith(RobolectricTestRunner.class)
public class TrialSplashScreenTest {

    @Test
    public void splashShowsItsImageThenHandsOverToLoadingAfterThreeSeconds() throws Exception {
        // Taken before setup so that the later sleep ends 2.8 s after creation: if setup takes 300
        // ms, the sleep is 2500 ms, and Math.max gives 0 when setup alone took longer.
        long created = System.currentTimeMillis();
        TrialSplashScreen splash = Robolectric.buildActivity(TrialSplashScreen.class).setup().get();
        ImageView image = (ImageView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(R.drawable.monoandroidsplash, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(ImageView.ScaleType.FIT_CENTER, image.getScaleType());

        Thread.sleep(Math.max(0, created + 2800 - System.currentTimeMillis()));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertFalse(splash.isFinishing());

        Intent next = Start.awaitStartedActivity(splash);
        assertNotNull(next);
        assertTrue(splash.isFinishing());
        assertEquals(Loading.class.getName(), next.getComponent().getClassName());
        // This is equality, not a bit test, so any flag besides FLAG_ACTIVITY_NEW_TASK fails it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags());
    }
}
