/*
 * A checked exception that carries an AppError plus a code and message copied from it at
 * construction. When it wraps a cause of this type with the same AppError, it takes the cause's
 * stored code and message instead, so a chain keeps its innermost values.
 */
package com.ixrorex.mykyivstar.templates.data.exception;

import com.ixrorex.mykyivstar.data.error.AppError;

public class TemplatesEngineException extends Exception {

    protected final AppError appError;
    // the code and message this error was raised with: the AppError constant is shared by every error of its kind
    private final int code;
    private final String appErrorMessage;

    public TemplatesEngineException(String errorMessage, Throwable error, AppError appError) {
        super(errorMessage, error);
        this.appError = appError;
        // This is only true for a cause of this type with the identical constant. A null cause or
        // a different AppError falls back to the constant's own values.
        boolean wrapped = error instanceof TemplatesEngineException && ((TemplatesEngineException) error).appError == appError;
        this.code = wrapped ? ((TemplatesEngineException) error).code : appError.getCode();
        this.appErrorMessage = wrapped ? ((TemplatesEngineException) error).appErrorMessage : appError.getMessage();
    }

    public TemplatesEngineException(String errorMessage, AppError appError) {
        super(errorMessage);
        this.appError = appError;
        this.code = appError.getCode();
        this.appErrorMessage = appError.getMessage();
    }

    public TemplatesEngineException(AppError appError) {
        // The constant's name becomes the exception message.
        super(appError.name());
        this.appError = appError;
        this.code = appError.getCode();
        this.appErrorMessage = appError.getMessage();
    }

    public AppError getAppError() {
        return appError;
    }

    public int getCode() {
        return code;
    }

    public String getAppErrorMessage() {
        return appErrorMessage;
    }
}
