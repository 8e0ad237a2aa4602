/*
 * Pairs a file name with the raw bytes of an image.
 */
package com.ixrorex.mykyivstar.data.model;

/**
 * Holds a downloaded image together with the name of its file.
 */
public class ImageWrapper {
    private String fileName;
    private byte[] data;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * Leaves the byte array out, so the text stays short whatever the image size.
     */
    @Override
    public String toString() {
        return "ImageWrapper{" +
                "fileName='" + fileName + '\'' +
                '}';
    }
}
