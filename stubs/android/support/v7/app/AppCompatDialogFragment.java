/*
 * Stand-in for the Android Support Library's android.support.v7.app.AppCompatDialogFragment: the
 * app's dialogs use nothing beyond DialogFragment, so it adds nothing to it.
 */
package android.support.v7.app;

import android.support.v4.app.DialogFragment;

/**
 * Base class of the app's dialog fragments.
 */
public class AppCompatDialogFragment extends DialogFragment {
}
