package com.garrabex.droid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: does Android's part under Robolectric. It opens the launcher activity of the
 * manifest, lets its time pass, opens the activity that it started and prints what each shows.
 * Run with mvn -q test -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        String launcher = context.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name;
        while (launcher != null) {
            Activity screen = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), intent).setup().get();
            System.out.println(screen.getClass().getName() + " shows " + shown(screen));
            intent = awaitStartedActivity(screen);
            launcher = intent == null ? null : intent.getComponent().getClassName();
        }
    }

    /** Waits up to ten seconds for screen to start another activity, and returns its intent. */
    static Intent awaitStartedActivity(Activity screen) throws InterruptedException {
        for (int i = 0; i < 200 && shadowOf(screen).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(screen).getNextStartedActivity();
    }

    private static String shown(Activity screen) {
        ViewGroup content = screen.findViewById(android.R.id.content);
        View view = content.getChildCount() == 0 ? null : content.getChildAt(0);
        if (view instanceof ImageView) {
            ImageView image = (ImageView) view;
            return "image " + screen.getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId())
                    + ", " + image.getScaleType();
        }
        return view == null ? "nothing" : view.toString();
    }
}
