/*
 * Wraps another CreationListener so that both of its callbacks are handed to the given UI executor
 * rather than called directly. Each event is logged first. On error, the engine is stopped on the
 * calling thread before the wrapped listener's notification is queued.
 */
package com.ixrorex.mykyivstar.templates.api;

import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.domain.executor.Executor;
import com.ixrorex.mykyivstar.templates.data.exception.TemplatesEngineException;

import java.util.concurrent.Callable;

public class ProxyCreationListener implements CreationListener {
    private static final IxrorexLogger LOGGER
            = IxrorexLogger.getInstance(ProxyCreationListener.class);
    private final CreationListener creationListener;
    private final Executor uiExecutor;

    public ProxyCreationListener(CreationListener creationListener, Executor uiExecutor) {
        this.creationListener = creationListener;
        this.uiExecutor = uiExecutor;
    }

    @Override
    public void onTemplatesEngineReady(final TemplatesEngine templatesEngine) {
        LOGGER.i("onTemplatesEngineReady()");
        uiExecutor.execute(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                creationListener.onTemplatesEngineReady(templatesEngine);
                return null;
            }
        });
    }

    @Override
    public void onError(final TemplatesEngineException error) {
        LOGGER.e("onError()", error);
        // The stop runs outside the executor, so the engine is shut down even while the wrapped
        // listener's error callback is still waiting to run.
        TemplatesEngine.stop();
        uiExecutor.execute(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                LOGGER.d("TemplatesEngine initialization failed!");
                creationListener.onError(error);
                return null;
            }
        });
    }
}
