package t2g.droid;

import android.app.ListActivity;

/**
 * Base of the app's list activities.
 */
public class AppListActivity extends ListActivity {
}
