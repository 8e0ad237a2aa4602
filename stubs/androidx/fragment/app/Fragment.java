/*
 * Stand-in for AndroidX Fragment's androidx.fragment.app.Fragment: the support library's Fragment
 * stand-in does the work.
 */
package androidx.fragment.app;

import android.content.Context;

/**
 * A piece of an activity's user interface with its own lifecycle.
 */
public class Fragment extends android.support.v4.app.Fragment {

    /**
     * @return The context this fragment is attached to; throws if it is not attached.
     */
    public final Context requireContext() {
        Context context = getContext();
        if (context == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        }
        return context;
    }
}
