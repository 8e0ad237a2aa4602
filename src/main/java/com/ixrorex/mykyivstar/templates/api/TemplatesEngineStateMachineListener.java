/*
 * Passes state machine outcomes to a CreationListener: readiness delivers the stored engine, and
 * errors are forwarded unchanged.
 */
package com.ixrorex.mykyivstar.templates.api;

import android.support.annotation.NonNull;

import com.ixrorex.mykyivstar.templates.data.exception.TemplatesEngineException;

public class TemplatesEngineStateMachineListener {

    private final CreationListener creationListener;

    private TemplatesEngine templatesEngine;

    public TemplatesEngineStateMachineListener(@NonNull CreationListener creationListener) {
        this.creationListener = creationListener;
    }

    public void setTemplatesEngine(TemplatesEngine templatesEngine) {
        this.templatesEngine = templatesEngine;
    }

    /**
     * setTemplatesEngine must run first, otherwise the listener is handed null.
     */
    public void onTemplatesEngineReady() {
        creationListener.onTemplatesEngineReady(templatesEngine);
    }

    public void onTemplatesEngineError(TemplatesEngineException e) {
        creationListener.onError(e);
    }

}
