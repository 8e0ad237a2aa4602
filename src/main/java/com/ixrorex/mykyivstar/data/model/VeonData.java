/*
 * Holds the displayPopup flag Gson reads from JSON; false when absent.
 */
package com.ixrorex.mykyivstar.data.model;

import com.google.gson.annotations.SerializedName;

public class VeonData {

    @SerializedName("displayPopup")
    private boolean displayPopup;

    public boolean displayPopup() {
        return displayPopup;
    }
}
