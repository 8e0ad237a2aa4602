/*
 * Stand-in for AndroidX Fragment's androidx.fragment.app.DialogFragment: the support library's
 * DialogFragment stand-in does the work; this one only gives the activity its AndroidX type.
 */
package androidx.fragment.app;

/**
 * A fragment that shows a dialog.
 */
public class DialogFragment extends android.support.v4.app.DialogFragment {

    /**
     * @return The activity this fragment is attached to, or null.
     */
    @Override
    public FragmentActivity getActivity() {
        return (FragmentActivity) super.getActivity();
    }
}
