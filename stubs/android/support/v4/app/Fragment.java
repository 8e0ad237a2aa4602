/*
 * Stand-in for the Android Support Library's android.support.v4.app.Fragment. The framework's
 * android.app.Fragment does the work: each support fragment owns a host framework fragment, which
 * the activity's framework FragmentManager adds, shows and restores, and which hands every
 * lifecycle callback on to the support fragment. The host is a framework android.app.DialogFragment,
 * so that it serves support dialog fragments too: added to a container it shows no dialog.
 */
package android.support.v4.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A piece of an activity's user interface with its own lifecycle. The framework fragment that hosts
 * it ({@link HostFragment}) is the one the framework FragmentManager knows; the calls below hand on
 * to it.
 */
public class Fragment {

    /** Host argument: the class of the support fragment, to re-create it after a restore. */
    private static final String CLASS_KEY = "android.support.v4.app.Fragment.class";

    /** Host argument: the arguments of the support fragment. */
    private static final String ARGUMENTS_KEY = "android.support.v4.app.Fragment.arguments";

    /** The host being restored while its support fragment is re-created. */
    private static final ThreadLocal<HostFragment> RESTORING_HOST = new ThreadLocal<>();

    final HostFragment host;

    public Fragment() {
        HostFragment restoringHost = RESTORING_HOST.get();
        if (restoringHost != null) {
            RESTORING_HOST.remove();
            host = restoringHost;
        } else {
            host = new HostFragment(this);
            Bundle hostArguments = new Bundle();
            hostArguments.putString(CLASS_KEY, getClass().getName());
            host.setArguments(hostArguments);
        }
    }

    /**
     * Gets the support fragment a framework fragment hosts.
     *
     * @param host The framework fragment, may be null.
     * @return The support fragment, or null if the framework fragment is not a host.
     */
    static Fragment of(android.app.Fragment host) {
        return host instanceof HostFragment ? ((HostFragment) host).getFragment() : null;
    }

    /**
     * Re-creates the support fragment of a host that the framework restored, from the class name
     * and arguments kept in the host's arguments.
     *
     * @param host The restored host.
     * @return The new support fragment, owning the host.
     */
    static Fragment restore(HostFragment host) {
        Bundle hostArguments = host.getArguments();
        String className = hostArguments.getString(CLASS_KEY);
        RESTORING_HOST.set(host);
        try {
            Fragment fragment = (Fragment) Class.forName(className, true, host.getClass().getClassLoader())
                    .getConstructor().newInstance();
            Bundle arguments = hostArguments.getBundle(ARGUMENTS_KEY);
            if (arguments != null) {
                arguments.setClassLoader(fragment.getClass().getClassLoader());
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
     * @return The construction arguments, or null.
     */
    public Bundle getArguments() {
        return host.getArguments().getBundle(ARGUMENTS_KEY);
    }

    /**
     * @return The activity this fragment is attached to, or null.
     */
    public FragmentActivity getActivity() {
        return (FragmentActivity) host.getActivity();
    }

    /**
     * @return The context this fragment is attached to, or null.
     */
    public Context getContext() {
        return host.getContext();
    }

    /**
     * @return The resources of the activity; throws if the fragment is not attached.
     */
    public Resources getResources() {
        return host.getResources();
    }

    /**
     * @param resId The string resource id.
     * @return The localized string.
     */
    public String getString(int resId) {
        return host.getString(resId);
    }

    /**
     * @return The root view made by {@link #onCreateView}, or null.
     */
    public View getView() {
        return host.getView();
    }

    /**
     * @return TRUE if the fragment is in the resumed state.
     */
    public boolean isResumed() {
        return host.isResumed();
    }

    /**
     * @return The manager of the fragments this fragment is added to, or null.
     */
    public FragmentManager getFragmentManager() {
        android.app.FragmentManager fragmentManager = host.getFragmentManager();
        return fragmentManager == null ? null : new FragmentManager(fragmentManager);
    }

    /**
     * @return The manager of the fragments placed inside this fragment.
     */
    public FragmentManager getChildFragmentManager() {
        return new FragmentManager(host.getChildFragmentManager());
    }

    /**
     * Sets the fragment that receives this fragment's result.
     *
     * @param fragment    The target fragment, may be null.
     * @param requestCode The code passed back to the target.
     */
    public void setTargetFragment(Fragment fragment, int requestCode) {
        host.setTargetFragment(fragment == null ? null : fragment.host, requestCode);
    }

    /**
     * @return The target fragment set by {@link #setTargetFragment}, or null.
     */
    public Fragment getTargetFragment() {
        return of(host.getTargetFragment());
    }

    /**
     * @return The request code set by {@link #setTargetFragment}.
     */
    public int getTargetRequestCode() {
        return host.getTargetRequestCode();
    }

    /**
     * Tells whether the fragment is visible to the user (e.g. the current page of a pager).
     *
     * @param isVisibleToUser TRUE if visible.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        host.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Starts an activity from the fragment.
     *
     * @param intent The intent.
     */
    public void startActivity(Intent intent) {
        host.startActivity(intent);
    }

    /**
     * Starts an activity whose result comes back to {@link #onActivityResult}.
     *
     * @param intent      The intent.
     * @param requestCode The request code.
     */
    public void startActivityForResult(Intent intent, int requestCode) {
        host.startActivityForResult(intent, requestCode);
    }

    /**
     * Requests permissions; the answer comes back to {@link #onRequestPermissionsResult}.
     *
     * @param permissions The permissions.
     * @param requestCode The request code.
     */
    public void requestPermissions(String[] permissions, int requestCode) {
        host.requestPermissions(permissions, requestCode);
    }

    // Lifecycle and result callbacks: the host calls them when the framework calls its own.
    // Subclasses override them; here they do nothing.

    public void onAttach(Context context) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * The framework fragment that hosts a support fragment and hands its lifecycle on to it; for a
     * support {@link DialogFragment} shown by {@link DialogFragment#show}, also the dialog's creation,
     * cancelling and dismissal. The framework instantiates it by its public no-argument constructor
     * when it restores state.
     */
    public static class HostFragment extends android.app.DialogFragment {

        private Fragment fragment;

        public HostFragment() {
        }

        HostFragment(Fragment fragment) {
            this.fragment = fragment;
        }

        /**
         * @return The hosted support fragment, re-created first if the framework restored the host.
         */
        Fragment getFragment() {
            if (fragment == null) {
                fragment = restore(this);
            }
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return ((DialogFragment) getFragment()).onCreateDialog(savedInstanceState);
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            ((DialogFragment) getFragment()).onCancel(dialog);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            ((DialogFragment) getFragment()).onDismiss(dialog);
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            getFragment().onAttach(context);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            getFragment().onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return getFragment().onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            getFragment().onViewCreated(view, savedInstanceState);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            getFragment().onActivityCreated(savedInstanceState);
        }

        @Override
        public void onStart() {
            super.onStart();
            getFragment().onStart();
        }

        @Override
        public void onResume() {
            super.onResume();
            getFragment().onResume();
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            getFragment().onSaveInstanceState(outState);
        }

        @Override
        public void onPause() {
            getFragment().onPause();
            super.onPause();
        }

        @Override
        public void onStop() {
            getFragment().onStop();
            super.onStop();
        }

        @Override
        public void onDestroyView() {
            getFragment().onDestroyView();
            super.onDestroyView();
        }

        @Override
        public void onDestroy() {
            getFragment().onDestroy();
            super.onDestroy();
        }

        @Override
        public void onDetach() {
            getFragment().onDetach();
            super.onDetach();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            getFragment().onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            getFragment().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
