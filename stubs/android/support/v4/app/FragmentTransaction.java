/*
 * Stand-in for the Android Support Library's android.support.v4.app.FragmentTransaction: it hands on
 * to a framework android.app.FragmentTransaction, passing the hosts of the support fragments.
 */
package android.support.v4.app;

/**
 * A set of fragment operations done together.
 */
public class FragmentTransaction {

    private final android.app.FragmentTransaction transaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /**
     * Adds a fragment into a container view.
     *
     * @param containerViewId The id of the container view.
     * @param fragment        The fragment.
     * @param tag             The tag to find the fragment by.
     * @return This transaction.
     */
    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        transaction.add(containerViewId, fragment.host, tag);
        return this;
    }

    /**
     * Replaces the fragments of a container view by a fragment.
     *
     * @param containerViewId The id of the container view.
     * @param fragment        The fragment.
     * @param tag             The tag to find the fragment by.
     * @return This transaction.
     */
    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        transaction.replace(containerViewId, fragment.host, tag);
        return this;
    }

    /**
     * @param fragment The fragment to remove.
     * @return This transaction.
     */
    public FragmentTransaction remove(Fragment fragment) {
        transaction.remove(fragment.host);
        return this;
    }

    /**
     * @param fragment The fragment whose view to hide.
     * @return This transaction.
     */
    public FragmentTransaction hide(Fragment fragment) {
        transaction.hide(fragment.host);
        return this;
    }

    /**
     * @param fragment The detached fragment to attach again.
     * @return This transaction.
     */
    public FragmentTransaction attach(Fragment fragment) {
        transaction.attach(fragment.host);
        return this;
    }

    /**
     * @param fragment The fragment to detach: its view is destroyed, the fragment is kept.
     * @return This transaction.
     */
    public FragmentTransaction detach(Fragment fragment) {
        transaction.detach(fragment.host);
        return this;
    }

    /**
     * @param name The name of the back stack entry, may be null.
     * @return This transaction.
     */
    public FragmentTransaction addToBackStack(String name) {
        transaction.addToBackStack(name);
        return this;
    }

    /**
     * Schedules the transaction on the main thread.
     *
     * @return The back stack entry id, or a negative number.
     */
    public int commit() {
        return transaction.commit();
    }

    /**
     * Like {@link #commit()}, also after the activity's state was saved.
     *
     * @return The back stack entry id, or a negative number.
     */
    public int commitAllowingStateLoss() {
        return transaction.commitAllowingStateLoss();
    }

    /**
     * Runs the transaction at once, also after the activity's state was saved.
     */
    public void commitNowAllowingStateLoss() {
        transaction.commitNowAllowingStateLoss();
    }
}
