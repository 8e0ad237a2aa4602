/*
 * Lists the kinds of error the app reports, each of which can carry a numeric code and a message
 * set through chainable setters.
 */
package com.ixrorex.mykyivstar.data.error;

import com.ixrorex.mykyivstar.data.parsing.StringHelper;

public enum AppError {
    UNEXPECTED_ERROR,
    GSON_PARSING_ERROR,
    CSV_PARSING_ERROR,
    GSON_VALIDATION_ERROR,
    REQUEST_VALIDATION_ERROR,
    NO_INTERNET,
    IO_ERROR,
    HTTP_ERROR,
    HTTP_BAD_REQUEST,
    HTTP_INTERNAL_ERROR,
    HYBRIS_SESSION_EXPIRED,
    NOT_ACCEPTABLE,
    LOGIN;

    /**
     * Enum constants are singletons, so setCode and setMessage change the one shared instance, and
     * the value stays visible to every later user of that constant until it is overwritten.
     */
    private int code;
    private String message;

    public AppError setCode(int code) {
        this.code = code;
        return this;
    }

    public AppError setMessage(String message) {
        this.message = message;
        return this;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        // The stored text passes through StringHelper.normalizedMessage on every read, while
        // setMessage keeps the raw value.
        return StringHelper.normalizedMessage(message);
    }
}
