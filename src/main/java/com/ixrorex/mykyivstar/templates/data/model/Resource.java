/*
 * Holds a fetched resource's bytes together with its MIME type and encoding; all three are set
 * once in the constructor and exposed only through getters.
 */
package com.ixrorex.mykyivstar.templates.data.model;

/**
 * Represent data from responded resource. Contains it's data, mime type
 * and encoding.
 */
public class Resource {
    private final byte[] data;
    private final String mimeType;
    private final String encoding;

    public Resource(byte[] data, String mimeType, String encoding) {
        this.data = data;
        this.mimeType = mimeType;
        this.encoding = encoding;
    }

    /**
     * The array is returned as stored, not copied, so changes a caller makes to it show up in this
     * Resource.
     */
    public byte[] getData() {
        return data;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getEncoding() {
        return encoding;
    }

    @Override
    public String toString() {
        return "Resource{" +
                "mimeType='" + mimeType + '\'' +
                ", encoding='" + encoding + '\'' +
                '}';
    }
}
