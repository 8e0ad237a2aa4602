/*
 * Checked exception for the templates engine that carries an AppError along with the usual message
 * and cause; every constructor sets that error, and getAppError hands it to whoever catches the
 * exception.
 */
package com.ixrorex.mykyivstar.templates.data.exception;

import com.ixrorex.mykyivstar.data.error.AppError;

public class TemplatesEngineException extends Exception {

    protected final AppError appError;

    public TemplatesEngineException(String errorMessage, Throwable error, AppError appError) {
        super(errorMessage, error);
        this.appError = appError;
    }

    public TemplatesEngineException(String errorMessage, AppError appError) {
        super(errorMessage);
        this.appError = appError;
    }

    public TemplatesEngineException(AppError appError) {
        // The message falls back to the AppError constant's name, so appError must not be null
        // here, or calling name() throws a NullPointerException before super runs.
        super(appError.name());
        this.appError = appError;
    }

    public AppError getAppError() {
        return appError;
    }
}
