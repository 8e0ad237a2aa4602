/*
 * Stand-in for AndroidX Fragment's androidx.fragment.app.Fragment. The framework's
 * android.app.Fragment does the work: each AndroidX fragment owns a host framework fragment, which
 * the activity's framework FragmentManager adds, shows and restores, and which hands the lifecycle
 * callbacks on to the AndroidX fragment.
 */
package androidx.fragment.app;

import android.os.Bundle;

/**
 * A piece of an activity's user interface with its own lifecycle. The framework fragment that hosts
 * it is the one the framework FragmentManager knows; the calls below hand on to it.
 */
public class Fragment {

    /** Host argument: the class of the AndroidX fragment, to re-create it after a restore. */
    private static final String CLASS_KEY = "androidx.fragment.app.Fragment.class";

    /** Host argument: the arguments of the AndroidX fragment. */
    private static final String ARGUMENTS_KEY = "androidx.fragment.app.Fragment.arguments";

    /** The host being restored while its AndroidX fragment is re-created. */
    private static final ThreadLocal<android.app.Fragment> RESTORING_HOST = new ThreadLocal<>();

    final android.app.Fragment host;

    public Fragment() {
        android.app.Fragment restoringHost = RESTORING_HOST.get();
        if (restoringHost != null) {
            RESTORING_HOST.remove();
            host = restoringHost;
        } else {
            host = createHost();
            Bundle hostArguments = new Bundle();
            hostArguments.putString(CLASS_KEY, getClass().getName());
            host.setArguments(hostArguments);
        }
    }

    /**
     * Creates the framework fragment that hosts this fragment.
     *
     * @return The new host.
     */
    android.app.Fragment createHost() {
        return new HostFragment(this);
    }

    /**
     * Gets the AndroidX fragment a framework fragment hosts.
     *
     * @param host The framework fragment, may be null.
     * @return The AndroidX fragment, or null if the framework fragment is not a host.
     */
    static Fragment of(android.app.Fragment host) {
        return host instanceof Host ? ((Host) host).getFragment() : null;
    }

    /**
     * Re-creates the AndroidX fragment of a host that the framework restored, from the class name
     * and arguments kept in the host's arguments.
     *
     * @param host The restored host.
     * @return The new AndroidX fragment, owning the host.
     */
    static Fragment restore(android.app.Fragment host) {
        Bundle hostArguments = host.getArguments();
        String className = hostArguments.getString(CLASS_KEY);
        RESTORING_HOST.set(host);
        try {
            Fragment fragment = (Fragment) Class.forName(className, true, host.getClass().getClassLoader())
                    .getConstructor().newInstance();
            Bundle arguments = hostArguments.getBundle(ARGUMENTS_KEY);
            if (arguments != null) {
                arguments.setClassLoader(fragment.getClass().getClassLoader());
                fragment.setArguments(arguments);
            }
            return fragment;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Unable to re-create fragment " + className, e);
        } finally {
            RESTORING_HOST.remove();
        }
    }

    /**
     * Supplies the construction arguments; they are kept across a restore.
     *
     * @param args The arguments.
     */
    public void setArguments(Bundle args) {
        host.getArguments().putBundle(ARGUMENTS_KEY, args);
    }

    /**
     * @return The activity this fragment is attached to, or null.
     */
    public FragmentActivity getActivity() {
        return (FragmentActivity) host.getActivity();
    }

    public void onStart() {
    }

    /**
     * A framework fragment hosting an AndroidX fragment.
     */
    interface Host {

        /**
         * @return The hosted AndroidX fragment, re-created first if the framework restored the host.
         */
        Fragment getFragment();
    }

    /**
     * The framework fragment that hosts an AndroidX fragment and hands its lifecycle on to it.
     * The framework instantiates it by its public no-argument constructor when it restores state.
     */
    public static class HostFragment extends android.app.Fragment implements Host {

        private Fragment fragment;

        public HostFragment() {
        }

        HostFragment(Fragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public Fragment getFragment() {
            if (fragment == null) {
                fragment = restore(this);
            }
            return fragment;
        }

        @Override
        public void onStart() {
            super.onStart();
            getFragment().onStart();
        }
    }
}
