/*
 * Stand-in for the Android Support Library's android.support.v7.app.AppCompatActivity: the app's
 * activities use nothing beyond FragmentActivity, so it adds nothing to it.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * Base class of the app's activities.
 */
public class AppCompatActivity extends FragmentActivity {
}
