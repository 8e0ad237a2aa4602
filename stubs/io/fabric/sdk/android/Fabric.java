/*
 * Stand-in for Fabric's Fabric (io.fabric.sdk.android, not served by any registry these machines reach):
 * starts the app's kits. There is no Fabric service here, so the kits have nothing to start.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private Fabric() {
    }

    /**
     * Starts Fabric for the app with the given kits.
     */
    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
