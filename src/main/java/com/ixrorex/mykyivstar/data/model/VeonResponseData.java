/*
 * Maps a JSON response with a status string, a message and a "data" object that Gson parses into
 * VeonData.
 */
package com.ixrorex.mykyivstar.data.model;

import com.google.gson.annotations.SerializedName;

public class VeonResponseData {

    @SerializedName("status")
    private String status;
    @SerializedName("data")
    private VeonData data;
    @SerializedName("message")
    private String message;

    public String getStatus() {
        return status;
    }

    public VeonData getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
