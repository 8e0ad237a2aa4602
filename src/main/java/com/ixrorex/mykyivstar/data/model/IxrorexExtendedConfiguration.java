/*
 * Holds server-supplied configuration parsed from JSON by Gson: labels for the first page and the
 * recharge widget, an action button icon, a list of external pages and a server build string. No
 * setters exist, so the values are fixed once parsed.
 */
package com.ixrorex.mykyivstar.data.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.ixrorex.mykyivstar.templates.data.model.ExternalPage;

import java.util.List;

public class IxrorexExtendedConfiguration {
    @SerializedName("firstPageLabel")
    private String firstPageLabel;
    @SerializedName("firstPageActionButtonIcon")
    private String firstPageActionButtonIcon;
    @SerializedName("externalPages")
    private List<ExternalPage> externalPages;
    @SerializedName("widgetRechargeLabel")
    private String widgetRechargeLabel;
    @SerializedName("serverBuild")
    private String serverBuild;

    public String getWidgetRechargeLabel() {
        return widgetRechargeLabel;
    }

    public String getFirstPageLabel() {
        return firstPageLabel;
    }

    public String getServerBuild() {
        return serverBuild;
    }

    public String getFirstPageActionButtonIcon() {
        return firstPageActionButtonIcon;
    }

    public List<ExternalPage> getExternalPages() {
        return externalPages;
    }

    /**
     * Creates a new Gson on each call. Keys absent from the JSON leave their fields null, and a
     * null or empty input returns null rather than an object.
     */
    public static IxrorexExtendedConfiguration fromJson(String json) {
        final Gson gson = new Gson();
        return gson.fromJson(json, IxrorexExtendedConfiguration.class);
    }
}
