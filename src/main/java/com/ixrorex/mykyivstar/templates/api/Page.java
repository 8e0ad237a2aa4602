/*
 * Parcelable description of a template page to navigate to: its label plus optional arguments,
 * navigation data, and the label and data of the page to go back to. Instances come only from the
 * getTemplatePage factories or from a Parcel. The parcel format is the five strings written in
 * field order.
 */
package com.ixrorex.mykyivstar.templates.api;

import android.os.Parcel;
import android.os.Parcelable;

public class Page implements Parcelable {
    /**
     * Required by Parcelable to rebuild pages from a Parcel and to create typed arrays of them.
     */
    public static final Creator<Page> CREATOR = new Creator<Page>() {
        @Override
        public Page createFromParcel(Parcel in) {
            return new Page(in);
        }

        @Override
        public Page[] newArray(int size) {
            return new Page[size];
        }
    };

    private String pageLabel;
    private String arguments;
    private String navigationData;
    private String backPageLabel;
    private String backPageData;

    /**
     * Only the label is set; the other four fields stay null until their setters run.
     */
    private Page(String pageLabel) {
        this.pageLabel = pageLabel;
    }

    /**
     * Read order must match writeToParcel exactly: pageLabel, arguments, navigationData,
     * backPageLabel, backPageData; swapping two reads would silently exchange their values.
     */
    private Page(Parcel parcel) {
        pageLabel = parcel.readString();
        arguments = parcel.readString();
        navigationData = parcel.readString();
        backPageLabel = parcel.readString();
        backPageData = parcel.readString();
    }

    public static Page getTemplatePage(String pageLabel) {
        return new Page(pageLabel);
    }

    public static Page getTemplatePage(String pageLabel, String navigationData) {
        Page page = getTemplatePage(pageLabel);
        page.setNavigationData(navigationData);
        return page;
    }

    public String getPageLabel() {
        return pageLabel;
    }

    public void setPageLabel(String pageLabel) {
        this.pageLabel = pageLabel;
    }

    public String getArguments() {
        return arguments;
    }

    public void setArguments(String arguments) {
        this.arguments = arguments;
    }

    public String getBackPageLabel() {
        return backPageLabel;
    }

    public void setBackPageLabel(String backPageLabel) {
        this.backPageLabel = backPageLabel;
    }

    public String getBackPageData() {
        return backPageData;
    }

    public void setBackPageData(String backPageData) {
        this.backPageData = backPageData;
    }

    public String getNavigationData() {
        return navigationData;
    }

    /**
     * Package-private, so code outside this package can give navigation data only through the
     * two-argument getTemplatePage.
     */
    void setNavigationData(String navigationData) {
        this.navigationData = navigationData;
    }

    @Override
    public String toString() {
        return "Page{" +
                "pageLabel='" + pageLabel + '\'' +
                ", arguments='" + arguments + '\'' +
                ", backPageLabel='" + backPageLabel + '\'' +
                ", backPageData='" + backPageData + '\'' +
                ", navigationData='" + navigationData + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors; all five fields are plain strings.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Null fields are written as null strings and come back as null when read.
        parcel.writeString(pageLabel);
        parcel.writeString(arguments);
        parcel.writeString(navigationData);
        parcel.writeString(backPageLabel);
        parcel.writeString(backPageData);
    }
}
