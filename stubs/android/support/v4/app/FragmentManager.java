/*
 * Stand-in for the Android Support Library's android.support.v4.app.FragmentManager: it hands on to
 * a framework android.app.FragmentManager, which holds the hosts of the support fragments.
 */
package android.support.v4.app;

/**
 * Adds, finds and removes the support fragments of an activity or of a parent fragment.
 */
public class FragmentManager {

    final android.app.FragmentManager fragmentManager;

    FragmentManager(android.app.FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * @return A new transaction on the fragments of this manager.
     */
    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(fragmentManager.beginTransaction());
    }

    /**
     * @param id The id of the container view (or of the fragment).
     * @return The fragment last added to that container, or null.
     */
    public Fragment findFragmentById(int id) {
        return Fragment.of(fragmentManager.findFragmentById(id));
    }

    /**
     * @param tag The tag the fragment was added with.
     * @return The fragment with that tag, or null.
     */
    public Fragment findFragmentByTag(String tag) {
        return Fragment.of(fragmentManager.findFragmentByTag(tag));
    }

    /**
     * @return The number of entries on the back stack.
     */
    public int getBackStackEntryCount() {
        return fragmentManager.getBackStackEntryCount();
    }

    /**
     * Pops the top entry of the back stack at once.
     *
     * @return TRUE if there was something to pop.
     */
    public boolean popBackStackImmediate() {
        return fragmentManager.popBackStackImmediate();
    }

    /**
     * Adds a listener told about every change of the back stack.
     *
     * @param listener The listener.
     */
    public void addOnBackStackChangedListener(final OnBackStackChangedListener listener) {
        fragmentManager.addOnBackStackChangedListener(new android.app.FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                listener.onBackStackChanged();
            }
        });
    }

    /**
     * Listener of back stack changes.
     */
    public interface OnBackStackChangedListener {

        /**
         * Called whenever the back stack changes.
         */
        void onBackStackChanged();
    }
}
