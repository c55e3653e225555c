package md57807199683a35374feddeba7c7c6e12d;

import android.app.Activity;

/**
 * The loading screen that the trial splash hands over to.
 */
public class Loading extends Activity {
}
