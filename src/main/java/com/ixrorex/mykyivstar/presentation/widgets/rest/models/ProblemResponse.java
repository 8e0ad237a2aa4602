/*
 * Immutable holder for an error body from a REST call, with title, status, type, detail and
 * message. Only status, type and message have getters; title and detail can be read only through
 * toString, which quotes every field, including the int status.
 */
package com.ixrorex.mykyivstar.presentation.widgets.rest.models;

public class ProblemResponse {

    private final String title;
    private final int status;
    private final String type;
    private final String detail;
    private final String message;

    public ProblemResponse(String title, int status, String type, String detail, String message) {
        this.title = title;
        this.status = status;
        this.type = type;
        this.detail = detail;
        this.message = message;
    }

    public int getStatus(){
        return status;
    }

    public String getType() {
        return type;
    }
    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ProblemResponse{" +
                "title='" + title + '\'' +
                ", status='" + status + '\'' +
                ", type='" + type + '\'' +
                ", detail='" + detail + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
