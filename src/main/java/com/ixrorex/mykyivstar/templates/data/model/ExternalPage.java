/*
 * Gson-mapped description of an external page, with its url and whether redirects should be
 * followed; a missing shouldFollowRedirect field leaves the boolean false.
 */
package com.ixrorex.mykyivstar.templates.data.model;

import com.google.gson.annotations.SerializedName;

public class ExternalPage {

    @SerializedName("url")
    private String url;

    @SerializedName("shouldFollowRedirect")
    private boolean shouldFollowRedirect;


    public String getUrl() {
        return url;
    }

    public boolean shouldFollowRedirect() {
        return shouldFollowRedirect;
    }
}
