/*
 * Stand-in for AndroidX Core's androidx.core.content.ContextCompat: the support library's
 * ContextCompat stand-in does the work; this one gives it its AndroidX name and adds the main executor.
 */
package androidx.core.content;

import android.content.Context;

import java.util.concurrent.Executor;

/**
 * Helpers for Context features across API levels.
 */
public class ContextCompat extends android.support.v4.content.ContextCompat {

    /**
     * @param context The context.
     * @return An executor that runs its tasks on the context's main thread.
     */
    public static Executor getMainExecutor(Context context) {
        return context.getMainExecutor();
    }
}
