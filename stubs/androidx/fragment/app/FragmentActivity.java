/*
 * Stand-in for AndroidX Fragment's androidx.fragment.app.FragmentActivity: a ComponentActivity (the
 * AndroidX Activity stand-in) whose fragments are those of the support library's FragmentActivity
 * stand-in, which ComponentActivity builds on.
 */
package androidx.fragment.app;

import androidx.activity.ComponentActivity;

/**
 * An activity that hosts fragments.
 */
public class FragmentActivity extends ComponentActivity {
}
