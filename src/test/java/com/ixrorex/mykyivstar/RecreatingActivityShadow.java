package com.ixrorex.mykyivstar;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part in Activity.recreate(), played as the platform plays it: Robolectric's own
 * ActivityController.recreate() runs onPostResume twice on the new activity (its resume() already runs it),
 * which no device does. The activity goes through pause, stop, save and destroy, and a new one of its class
 * and intent comes up from the saved state, once through each step. Registered for every test in
 * robolectric.properties.
 */
@Implements(Activity.class)
public class RecreatingActivityShadow extends ShadowActivity {

    /** The controller of the activity the last recreate() brought up. */
    public static ActivityController<? extends Activity> recreated;

    @RealObject
    private Activity realActivity;

    @Implementation
    @Override
    protected void recreate() {
        // The old activity's controller is read now, before the post, while this shadow still
        // belongs to it.
        final ActivityController<?> old = ReflectionHelpers.getField(this, "controller");
        // Posted rather than run at once, so the caller of recreate() returns before its activity
        // is torn down, as on a device.
        new Handler(Looper.getMainLooper()).post(() -> {
            Bundle state = new Bundle();
            // State is saved before destroy, so the bundle holds what the old activity wrote in
            // onSaveInstanceState.
            old.pause().stop().saveInstanceState(state).destroy();
            // setup(state) takes the new activity through create, start, restore and resume once.
            // Tests reach it through recreated.
            recreated = Robolectric.buildActivity(realActivity.getClass(), realActivity.getIntent()).setup(state);
        });
    }
}
