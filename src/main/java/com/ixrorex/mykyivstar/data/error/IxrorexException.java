/*
 * Binds an AppError category to the executor's ExecutionException, with constructors for message
 * and cause, message only, or the error alone. Each forwards its arguments unchanged to the
 * parent.
 */
package com.ixrorex.mykyivstar.data.error;

import com.ixrorex.mykyivstar.domain.executor.ExecutionException;

public class IxrorexException extends ExecutionException {
    public IxrorexException(String errorMessage, Throwable cause, AppError appError) {
        super(errorMessage, cause, appError);
    }

    public IxrorexException(String errorMessage, AppError appError) {
        super(errorMessage, appError);
    }

    public IxrorexException(AppError appError) {
        super(appError);
    }
}
