package com.ixrorex.mykyivstar.contacts;

import android.app.Service;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The system's part for the services the app starts, which Robolectric only records: each one is created and
 * handed its start command, as the platform would (an IntentService then works on its own thread).
 */
final class StartedServices {

    private static final Map<Class<?>, Service> LAST = new HashMap<>();

    private StartedServices() {
    }

    /** The last service of that class run, as its start command left it. */
    static Service last(Class<? extends Service> service) {
        return LAST.get(service);
    }

    /** Runs the services started since the last call; returns true, to be used inside a wait. */
    static boolean run() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            start(intent);
        }
        return true;
    }

    private static void start(Intent intent) {
        try {
            Class<? extends Service> service = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            LAST.put(service, Robolectric.buildService(service, intent).create().startCommand(0, 1).get());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
