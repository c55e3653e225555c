package t2g.droid;

import android.app.Activity;

/**
 * Base of the app's activities.
 */
public class AppActivity extends Activity {
}
