/*
 * Stand-in for AndroidX Fragment's androidx.fragment.app.DialogFragment. Its host is a framework
 * android.app.DialogFragment, which makes, shows and dismisses the dialog and hands the dialog's
 * creation, the start, the cancelling and the dismissal on to the AndroidX fragment.
 */
package androidx.fragment.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * A fragment that shows a dialog.
 */
public class DialogFragment extends Fragment
        implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {

    @Override
    android.app.Fragment createHost() {
        return new HostDialogFragment(this);
    }

    private android.app.DialogFragment dialogHost() {
        return (android.app.DialogFragment) host;
    }

    /**
     * Adds the fragment to a manager and shows its dialog.
     *
     * @param manager The fragment manager.
     * @param tag     The tag of the fragment.
     */
    public void show(FragmentManager manager, String tag) {
        dialogHost().show(manager.fragmentManager, tag);
    }

    /**
     * @return The dialog made by {@link #onCreateDialog}, or null before it is made.
     */
    public Dialog getDialog() {
        return dialogHost().getDialog();
    }

    /**
     * Makes the dialog; by default a plain dialog in the fragment's theme.
     *
     * @param savedInstanceState The saved state, or null.
     * @return The dialog.
     */
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), dialogHost().getTheme());
    }

    /**
     * Called when the dialog is cancelled, before {@link #onDismiss}.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
    }

    /**
     * Called when the dialog is dismissed; the host removes the fragment.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    /**
     * The framework dialog fragment that hosts an AndroidX dialog fragment and hands its lifecycle
     * on to it. The framework instantiates it by its public no-argument constructor when it restores
     * state.
     */
    public static class HostDialogFragment extends android.app.DialogFragment implements Host {

        private DialogFragment fragment;

        public HostDialogFragment() {
        }

        HostDialogFragment(DialogFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public DialogFragment getFragment() {
            if (fragment == null) {
                fragment = (DialogFragment) restore(this);
            }
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return getFragment().onCreateDialog(savedInstanceState);
        }

        @Override
        public void onStart() {
            super.onStart();
            getFragment().onStart();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            getFragment().onCancel(dialog);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            getFragment().onDismiss(dialog);
        }
    }
}
