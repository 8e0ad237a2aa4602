/*
 * Stand-in for AndroidX Biometric's androidx.biometric.BiometricManager: it hands on to the framework's
 * android.hardware.biometrics.BiometricManager, whose codes are the same.
 */
package androidx.biometric;

import android.content.Context;

/**
 * Tells which biometric authentication the device offers.
 */
public class BiometricManager {

    /** The user can authenticate. */
    public static final int BIOMETRIC_SUCCESS = android.hardware.biometrics.BiometricManager.BIOMETRIC_SUCCESS;

    private final android.hardware.biometrics.BiometricManager manager;

    private BiometricManager(android.hardware.biometrics.BiometricManager manager) {
        this.manager = manager;
    }

    /**
     * @param context The context.
     * @return The manager for the context.
     */
    public static BiometricManager from(Context context) {
        return new BiometricManager(context.getSystemService(android.hardware.biometrics.BiometricManager.class));
    }

    /**
     * @param authenticators The kinds of authentication accepted, of {@link Authenticators}.
     * @return {@link #BIOMETRIC_SUCCESS}, or why the user cannot authenticate.
     */
    public int canAuthenticate(int authenticators) {
        return manager.canAuthenticate(authenticators);
    }

    /**
     * The kinds of authentication.
     */
    public interface Authenticators {

        /** A biometric of class 2 (weak) or better. */
        int BIOMETRIC_WEAK = android.hardware.biometrics.BiometricManager.Authenticators.BIOMETRIC_WEAK;
    }
}
