/*
 * Stand-in for AndroidX AppCompat's androidx.appcompat.app.AppCompatActivity: the widget
 * configuration activity uses nothing beyond FragmentActivity, so it adds nothing to it.
 */
package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

/**
 * Base class of the widget configuration activity.
 */
public class AppCompatActivity extends FragmentActivity {
}
