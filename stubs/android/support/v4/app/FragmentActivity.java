/*
 * Stand-in for the Android Support Library's android.support.v4.app.FragmentActivity: a framework
 * Activity whose support FragmentManager hands on to the activity's framework FragmentManager.
 */
package android.support.v4.app;

import android.app.Activity;

/**
 * An activity that hosts support fragments.
 */
public class FragmentActivity extends Activity {

    /**
     * @return The manager of the fragments of this activity.
     */
    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
