/*
 * Plain model of one tab, read from JSON: a title map under the key "title", a URL, an optional
 * flag and an image. Equality and hashing cover all four fields.
 */
package com.ixrorex.mykyivstar.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class TabInfo {
    @SerializedName(value = "title")
    private Map<String, String> titleMap;
    /**
     * Must be non-null before equals or hashCode is called, since both dereference it.
     */
    private String url;
    private boolean optional;
    private String image;

    public TabInfo() {
    }

    public Map<String, String> getTitleMap() {
        return titleMap;
    }

    public void setTitleMap(Map<String, String> titleMap) {
        this.titleMap = titleMap;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isOptional() {
        return optional;
    }

    public void setOptional(boolean optional) {
        this.optional = optional;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Compares the title map and URL directly, so both must be non-null on this object. The image
     * may be null, and two null images count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TabInfo tabInfo = (TabInfo) o;

        if (optional != tabInfo.optional) return false;
        if (!titleMap.equals(tabInfo.titleMap)) return false;
        if (!url.equals(tabInfo.url)) return false;
        return image != null ? image.equals(tabInfo.image) : tabInfo.image == null;
    }

    @Override
    public int hashCode() {
        // Combines the same four fields as equals with the usual factor of 31, so equal tabs hash
        // alike. It throws when the title map or URL is null.
        int result = titleMap.hashCode();
        result = 31 * result + url.hashCode();
        result = 31 * result + (optional ? 1 : 0);
        result = 31 * result + (image != null ? image.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "TabInfo{" +
                "titleMap='" + titleMap + '\'' +
                ", url='" + url + '\'' +
                ", optional=" + optional +
                ", image='" + image + '\'' +
                '}';
    }
}
