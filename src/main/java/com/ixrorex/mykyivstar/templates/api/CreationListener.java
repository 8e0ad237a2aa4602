/*
 * Callback pair for engine creation: onTemplatesEngineReady hands over the TemplatesEngine,
 * onError reports the failure.
 */
package com.ixrorex.mykyivstar.templates.api;

import com.ixrorex.mykyivstar.templates.data.exception.TemplatesEngineException;

public interface CreationListener {
    void onTemplatesEngineReady(TemplatesEngine templatesEngine);

    void onError(TemplatesEngineException templatesEngineException);
}
