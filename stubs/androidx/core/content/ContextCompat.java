/*
 * Stand-in for AndroidX Core's androidx.core.content.ContextCompat: it hands on to the framework
 * Context (Context.getColor from API 23, Resources.getColor before).
 */
package androidx.core.content;

import android.content.Context;
import android.os.Build;

/**
 * Helpers for Context features across API levels.
 */
public class ContextCompat {

    private ContextCompat() {
    }

    /**
     * @param context The context whose theme and resources to use.
     * @param id      The colour resource id.
     * @return The colour as 0xAARRGGBB.
     */
    @SuppressWarnings("deprecation")
    public static int getColor(Context context, int id) {
        if (Build.VERSION.SDK_INT >= 23) {
            return context.getColor(id);
        }
        return context.getResources().getColor(id);
    }
}
