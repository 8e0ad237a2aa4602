/*
 * Gson-mapped holder for a single screen name, read from the screen-name key.
 */
package com.ixrorex.mykyivstar.data.model;

import com.google.gson.annotations.SerializedName;

public class NativeScreen {

    @SerializedName("screen-name")
    private String name;

    public String getName() {
        return name;
    }
}
