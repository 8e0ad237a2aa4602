/*
 * Stand-in for AndroidX Fragment's androidx.fragment.app.FragmentActivity: a framework Activity
 * whose FragmentManager hands on to the activity's framework FragmentManager.
 */
package androidx.fragment.app;

import android.app.Activity;

/**
 * An activity that hosts AndroidX fragments.
 */
public class FragmentActivity extends Activity {

    /**
     * @return The manager of the fragments of this activity.
     */
    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
