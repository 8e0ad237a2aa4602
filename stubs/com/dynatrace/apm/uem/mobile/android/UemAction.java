/*
 * Stand-in for the Dynatrace AppMon UEM agent's UemAction (com.dynatrace.apm.uem.mobile.android, not
 * served by any registry these machines reach): a user action the agent measures. There is no AppMon
 * server here, so the action keeps the events reported on it.
 */
package com.dynatrace.apm.uem.mobile.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UemAction {

    /** The header that carries the request tag, linking a web request to its action. */
    private static final String REQUEST_TAG_HEADER = "x-dynatrace";

    private final String name;
    private final String applicationId;
    private final int id;
    private final List<String> events = new ArrayList<>();
    private boolean left;

    UemAction(String name, String applicationId, int id) {
        this.name = name;
        this.applicationId = applicationId;
        this.id = id;
    }

    /**
     * Ends the action.
     */
    public synchronized int leaveAction() {
        if (left) {
            return DynatraceUEM.ERROR_ACTION_ENDED;
        }
        left = true;
        return DynatraceUEM.UEM_ON;
    }

    /**
     * Reports a named event within the action.
     *
     * @return UEM_ON, or an error code
     */
    public synchronized int reportEvent(String eventName) {
        if (!DynatraceUEM.isStarted()) {
            return DynatraceUEM.ERROR_NOT_INITIALIZED;
        }
        if (left) {
            return DynatraceUEM.ERROR_ACTION_ENDED;
        }
        events.add(eventName);
        return DynatraceUEM.UEM_ON;
    }

    /**
     * The name of the header a web request carries its request tag in.
     */
    public String getRequestTagHeader() {
        return REQUEST_TAG_HEADER;
    }

    /**
     * The tag that links a web request to this action: the application id, the action's id and name.
     */
    public String getRequestTag() {
        return applicationId + "_" + id + "_" + name;
    }

    public String getName() {
        return name;
    }

    public synchronized boolean isLeft() {
        return left;
    }

    /**
     * The events reported so far, oldest first.
     */
    public synchronized List<String> getEvents() {
        return Collections.unmodifiableList(new ArrayList<>(events));
    }
}
