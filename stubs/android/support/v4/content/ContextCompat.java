/*
 * Stand-in for the Android Support Library's android.support.v4.content.ContextCompat: it hands on
 * to the framework Context.
 */
package android.support.v4.content;

import android.content.Context;
import android.os.Process;

/**
 * Helpers for reading from a Context.
 */
public class ContextCompat {

    /**
     * @param context    The context.
     * @param permission The permission name.
     * @return PackageManager.PERMISSION_GRANTED or PackageManager.PERMISSION_DENIED.
     */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    /**
     * @param context The context.
     * @param id      The colour resource id.
     * @return The colour, in the context's theme.
     */
    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
