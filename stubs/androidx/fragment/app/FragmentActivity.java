/*
 * Stand-in for AndroidX Fragment's androidx.fragment.app.FragmentActivity: the widget configuration
 * activity uses nothing beyond the support library's FragmentActivity stand-in, so it adds nothing
 * to it.
 */
package androidx.fragment.app;

/**
 * An activity that hosts fragments.
 */
public class FragmentActivity extends android.support.v4.app.FragmentActivity {
}
