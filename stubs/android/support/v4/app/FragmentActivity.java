/*
 * Stand-in for the Android Support Library's android.support.v4.app.FragmentActivity: a framework
 * Activity whose support FragmentManager hands on to the activity's framework FragmentManager, and
 * whose back pops that manager's back stack, finishing the activity only when the stack is empty.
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

    /**
     * Pops the fragment back stack; with the stack empty, finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (!getSupportFragmentManager().popBackStackImmediate()) {
            super.onBackPressed();
        }
    }
}
