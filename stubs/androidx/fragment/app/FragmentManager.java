/*
 * Stand-in for AndroidX Fragment's androidx.fragment.app.FragmentManager: it hands on to a
 * framework android.app.FragmentManager, which holds the hosts of the AndroidX fragments.
 */
package androidx.fragment.app;

/**
 * Finds the fragments of an activity.
 */
public class FragmentManager {

    final android.app.FragmentManager fragmentManager;

    FragmentManager(android.app.FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * @param tag The tag the fragment was added with.
     * @return The fragment with that tag, or null.
     */
    public Fragment findFragmentByTag(String tag) {
        return Fragment.of(fragmentManager.findFragmentByTag(tag));
    }
}
