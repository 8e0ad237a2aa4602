/*
 * Stand-in for the Android Support Library's android.support.v4.app.DialogFragment. Its host is a
 * framework android.app.DialogFragment, which makes, shows and dismisses the dialog and hands the
 * lifecycle, the dialog's creation and its cancelling on to the support fragment.
 */
package android.support.v4.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment that shows a dialog.
 */
public class DialogFragment extends Fragment implements DialogInterface.OnCancelListener {

    /** Style: the dialog has no title area. */
    public static final int STYLE_NO_TITLE = android.app.DialogFragment.STYLE_NO_TITLE;

    @Override
    android.app.Fragment createHost() {
        return new HostDialogFragment(this);
    }

    private android.app.DialogFragment dialogHost() {
        return (android.app.DialogFragment) host;
    }

    /**
     * Sets the style of the dialog; call it before the dialog is made.
     *
     * @param style The style, e.g. {@link #STYLE_NO_TITLE}.
     * @param theme The theme resource id, or 0 for the default.
     */
    public void setStyle(int style, int theme) {
        dialogHost().setStyle(style, theme);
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
     * Dismisses the dialog and removes the fragment.
     */
    public void dismiss() {
        dialogHost().dismiss();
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

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    /**
     * The framework dialog fragment that hosts a support dialog fragment and hands its lifecycle on
     * to it. The framework instantiates it by its public no-argument constructor when it restores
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
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            getFragment().onCancel(dialog);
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
