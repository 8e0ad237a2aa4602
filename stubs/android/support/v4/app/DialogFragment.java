/*
 * Stand-in for the Android Support Library's android.support.v4.app.DialogFragment. Its host, the
 * framework android.app.DialogFragment every support fragment has (see Fragment), makes, shows and
 * dismisses the dialog and hands the dialog's creation, its cancelling and its dismissal on to the
 * support fragment.
 */
package android.support.v4.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * A fragment that shows a dialog.
 */
public class DialogFragment extends Fragment
        implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {

    /** Style: the dialog has no title area. */
    public static final int STYLE_NO_TITLE = android.app.DialogFragment.STYLE_NO_TITLE;

    /**
     * Sets the style of the dialog; call it before the dialog is made.
     *
     * @param style The style, e.g. {@link #STYLE_NO_TITLE}.
     * @param theme The theme resource id, or 0 for the default.
     */
    public void setStyle(int style, int theme) {
        host.setStyle(style, theme);
    }

    /**
     * Adds the fragment to a manager and shows its dialog.
     *
     * @param manager The fragment manager.
     * @param tag     The tag of the fragment.
     */
    public void show(FragmentManager manager, String tag) {
        host.show(manager.fragmentManager, tag);
    }

    /**
     * Dismisses the dialog and removes the fragment.
     */
    public void dismiss() {
        host.dismiss();
    }

    /**
     * @return The dialog made by {@link #onCreateDialog}, or null before it is made.
     */
    public Dialog getDialog() {
        return host.getDialog();
    }

    /**
     * Makes the dialog; by default a plain dialog in the fragment's theme.
     *
     * @param savedInstanceState The saved state, or null.
     * @return The dialog.
     */
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), host.getTheme());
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
}
