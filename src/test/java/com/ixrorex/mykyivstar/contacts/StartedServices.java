package com.ixrorex.mykyivstar.contacts;

import android.app.Service;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The system's part for the services the app starts, which Robolectric only records: each one is created and
 * handed its start command, as the platform would (an IntentService then works on its own thread).
 */
final class StartedServices {

    private StartedServices() {
    }

    /** Runs the services started since the last call; returns true, to be used inside a wait. */
    static boolean run() {
        Intent intent;
        // The loop reads the queue again after each start, so a service started from another
        // service's start command also runs in this same call.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            start(intent);
        }
        return true;
    }

    private static void start(Intent intent) {
        try {
            Class<? extends Service> service = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            // Each service is built fresh, so it gets start id 1 and no flags.
            Robolectric.buildService(service, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            // An intent naming a class that isn't on the test classpath fails the test.
            throw new AssertionError(e);
        }
    }
}
