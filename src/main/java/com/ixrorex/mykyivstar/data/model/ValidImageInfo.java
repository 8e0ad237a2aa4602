package com.ixrorex.mykyivstar.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Upload target and conditions a selected image has to meet, as sent by the Web layer.
 */
public class ValidImageInfo {

    @SerializedName("url")
    private String url;
    @SerializedName("fileKey")
    private String fileKey;
    @SerializedName("extension")
    private FileCondition extension;
    @SerializedName("size")
    private FileCondition size;

    public String getUrl() {
        return url;
    }

    public String getFileKey() {
        return fileKey;
    }

    public FileCondition getExtension() {
        return extension;
    }

    public FileCondition getSize() {
        return size;
    }
}
