/*
 * Holds the CSRF token that Gson reads from the "token" JSON field.
 */
package com.ixrorex.mykyivstar.data.model;

import com.google.gson.annotations.SerializedName;

public class CSRFToken {

    @SerializedName("token")
    private String token;

    public String getToken() {
        return token;
    }
}
