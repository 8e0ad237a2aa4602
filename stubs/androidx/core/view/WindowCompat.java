/*
 * Stand-in for AndroidX Core's androidx.core.view.WindowCompat: it hands on to the framework Window.
 */
package androidx.core.view;

import android.view.Window;

/**
 * Helpers for Window features across API levels.
 */
public final class WindowCompat {

    private WindowCompat() {
    }

    /**
     * @param window                 The window.
     * @param decorFitsSystemWindows FALSE to lay the content out behind the system bars.
     */
    public static void setDecorFitsSystemWindows(Window window, boolean decorFitsSystemWindows) {
        window.setDecorFitsSystemWindows(decorFitsSystemWindows);
    }
}
