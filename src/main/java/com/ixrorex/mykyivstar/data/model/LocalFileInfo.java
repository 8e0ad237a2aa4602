package com.ixrorex.mykyivstar.data.model;

import okhttp3.MediaType;

/**
 * Local file to upload as a multipart form part.
 */
public class LocalFileInfo {
    private final String name;
    private final String fileName;
    private final MediaType contentType;
    private final byte[] data;

    /**
     * @param name        name of the form field
     * @param fileName    name of the file sent to the server
     * @param contentType content type of the file
     * @param data        content of the file
     */
    public LocalFileInfo(String name, String fileName, MediaType contentType, byte[] data) {
        this.name = name;
        this.fileName = fileName;
        this.contentType = contentType;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public String getFileName() {
        return fileName;
    }

    public MediaType getContentType() {
        return contentType;
    }

    public byte[] getData() {
        return data;
    }
}
