/*
 * Gson-mapped pair of a rule string and a message string. It has only getters, so its values come
 * from deserialization.
 */
package com.ixrorex.mykyivstar.data.model;

import com.google.gson.annotations.SerializedName;

public class FileCondition {

    @SerializedName("rule")
    private String rule;
    @SerializedName("message")
    private String message;


    public String getRule() {
        return rule;
    }

    public String getMessage() {
        return message;
    }
}
