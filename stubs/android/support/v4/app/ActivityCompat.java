/*
 * Stand-in for the Android Support Library's android.support.v4.app.ActivityCompat: it hands on to
 * the framework Activity.
 */
package android.support.v4.app;

import android.app.Activity;
import android.support.v4.content.ContextCompat;

/**
 * Helpers for working with an Activity.
 */
public class ActivityCompat extends ContextCompat {

    /**
     * Requests permissions; the answer comes back to the activity's onRequestPermissionsResult.
     *
     * @param activity    The activity.
     * @param permissions The permissions.
     * @param requestCode The request code.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
