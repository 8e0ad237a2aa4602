/*
 * Declares an executor-package exception that only forwards its message, cause and AppError to the
 * matching TemplatesEngineException constructors.
 */
package com.ixrorex.mykyivstar.domain.executor;

import com.ixrorex.mykyivstar.data.error.AppError;
import com.ixrorex.mykyivstar.templates.data.exception.TemplatesEngineException;

public class ExecutionException extends TemplatesEngineException {
    public ExecutionException(String message, Throwable cause, AppError error) {
        super(message, cause, error);
    }

    public ExecutionException(String message, AppError error) {
        super(message, error);
    }

    /**
     * Carries only the AppError, with no message or cause supplied here.
     */
    public ExecutionException(AppError error) {
        super(error);
    }
}
