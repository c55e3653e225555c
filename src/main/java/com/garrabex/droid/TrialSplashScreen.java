/*
 * Shows one image scaled to fit the screen, then a background Timer closes this activity and
 * starts the Loading activity in a new task.
 */
package com.garrabex.droid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

import md57807199683a35374feddeba7c7c6e12d.Loading;

public class TrialSplashScreen extends Activity {

    private Bundle initial_bundle;
    private TimerTask task;

    @Override
    protected void onCreate(Bundle initial_bundle) {
        super.onCreate(initial_bundle);
        this.initial_bundle = initial_bundle;

        ImageView v = new ImageView(this);
        v.setImageResource(R.drawable.monoandroidsplash);
        v.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(v);

				// Show the splash for three seconds, then hand over to the loading screen
				task = new TimerTask() {

               public void run() {
                   // Finishing first removes this screen from the back stack, so pressing Back in
                   // Loading does not return here.
                   finish();
								   Intent intent = new Intent(TrialSplashScreen.this, Loading.class);
								   intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								   startActivity(intent);
               }
           };

				   // The delay is in milliseconds, and run() executes on the Timer's own thread
				   // rather than the UI thread.
				   new Timer().schedule(task, 3000);
    }
}
