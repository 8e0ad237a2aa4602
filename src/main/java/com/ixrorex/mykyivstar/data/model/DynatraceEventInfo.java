/*
 * Gson-mapped pair of an action name and a product name, read from the hyphenated keys action-name
 * and product-name.
 */
package com.ixrorex.mykyivstar.data.model;

import com.google.gson.annotations.SerializedName;

public class DynatraceEventInfo {

    @SerializedName("action-name")
    private String action;
    @SerializedName("product-name")
    private String product;

    public String getAction() {
        return action;
    }

    public String getProduct() {
        return product;
    }
}
