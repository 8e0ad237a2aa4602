/*
 * Wraps the RECEIVE_SMS runtime permission check and request for the OTP screen, and reads and
 * writes IxrorexPersistence's flag for whether the user declined it. A caller can then check the
 * permission, ask for it, and record a refusal.
 */
package com.ixrorex.mykyivstar.presentation.otp;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.ixrorex.mykyivstar.data.persistence.IxrorexPersistence;
import com.ixrorex.mykyivstar.presentation.ActivityContextHolder;

public class OtpController extends ActivityContextHolder {

    /**
     * Request code sent with the permission request; the activity's permission result callback
     * gets it back to tell this request apart.
     */
    public static final int SMS_REQUEST_CODE = 105;

    private final IxrorexPersistence ixrorexPersistence;

    OtpController(IxrorexPersistence ixrorexPersistence) {
        this.ixrorexPersistence = ixrorexPersistence;
    }

    public static OtpController newOtpController(@NonNull IxrorexPersistence ixrorexPersistence) {
        return new OtpController(ixrorexPersistence);
    }

    public boolean hasReceiveSmsPermissions() {
        // Before Android M permissions are granted at install, so the check is true without
        // asking.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
               ContextCompat.checkSelfPermission(context, Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestReceiveSmsPermissions() {
        // The inherited context must be an activity, because the result is delivered to that
        // activity with SMS_REQUEST_CODE.
        ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.RECEIVE_SMS}, SMS_REQUEST_CODE);
    }

    public boolean wasSmsPermissionDeclined() {
        return ixrorexPersistence.wasSmsPermissionDeclined();
    }

    public void putSmsPermissionDeclined(boolean wasDeclined) {
        ixrorexPersistence.putSmsPermissionDeclined(wasDeclined);
    }

}
