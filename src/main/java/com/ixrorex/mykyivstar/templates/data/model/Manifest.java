/*
 * Gson-mapped manifest: the "resources" array becomes a list of ManifestEntry objects, and
 * "extendedConfiguration" is kept as a raw JSON object.
 */
package com.ixrorex.mykyivstar.templates.data.model;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Manifest {
    @SerializedName("resources")
    private ArrayList<ManifestEntry> manifestEntries;
    @SerializedName("extendedConfiguration")
    private JsonObject extendedConfiguration;

    public ArrayList<ManifestEntry> getManifestEntries() {
        return manifestEntries;
    }

    /**
     * Returns the extended configuration serialized back to a JSON string, or null when the
     * manifest had none.
     */
    public String getExtendedConfiguration() {
        return extendedConfiguration == null ? null : extendedConfiguration.toString();
    }
}
