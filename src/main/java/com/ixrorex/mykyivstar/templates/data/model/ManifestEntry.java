package com.ixrorex.mykyivstar.templates.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * A resource listed in the templates manifest: the file {@code name} in the optional {@code folder} of the resources
 * directory, downloaded from {@code url} (relative to the server endpoint).
 * <p>
 * Two entries are equal when they describe the same file (name and folder); the checksum tells whether its content
 * changed.
 */
public class ManifestEntry {
    @SerializedName("name")
    private String name;
    @SerializedName("type")
    private String type;
    @SerializedName("url")
    private String url;
    @SerializedName("folder")
    private String folder;
    @SerializedName("checksum")
    private String checksum;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getFolder() {
        return folder;
    }

    public String getChecksum() {
        return checksum;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ManifestEntry that = (ManifestEntry) o;

        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        return folder != null ? folder.equals(that.folder) : that.folder == null;
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (folder != null ? folder.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ManifestEntry{" +
                "name='" + name + '\'' +
                ", folder='" + folder + '\'' +
                ", checksum='" + checksum + '\'' +
                '}';
    }
}
