/*
 * Stand-in for Fabric's Fabric (io.fabric.sdk.android, not served by any registry these machines reach):
 * starts the app's kits. There is no Fabric service here, so it keeps the kits it was given.
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class Fabric {

    private static Fabric singleton;

    private final List<Kit> kits;

    private Fabric(List<Kit> kits) {
        this.kits = kits;
    }

    /**
     * Starts Fabric for the app with the given kits.
     */
    public static Fabric with(Context context, Kit... kits) {
        singleton = new Fabric(Arrays.asList(kits));
        return singleton;
    }

    public static boolean isInitialized() {
        return singleton != null;
    }

    /**
     * Returns the started kit of the given class, or null.
     */
    public static <T extends Kit> T getKit(Class<T> kitClass) {
        if (singleton != null) {
            for (Kit kit : singleton.kits) {
                if (kitClass.isInstance(kit)) {
                    return kitClass.cast(kit);
                }
            }
        }
        return null;
    }
}
