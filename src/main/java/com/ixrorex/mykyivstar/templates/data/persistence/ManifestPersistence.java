/*
 * Keeps the template manifest in a private SharedPreferences file: manifest entry lists are stored
 * as Gson JSON under a main key and a temporary key, and the extended configuration is stored as a
 * plain string. Every write goes through apply(), so a later read in the same process sees the new
 * value at once while disk persistence happens in the background.
 */
package com.ixrorex.mykyivstar.templates.data.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrorex.mykyivstar.templates.data.model.ManifestEntry;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ManifestPersistence {

    private static final String PREFS_NAME = "TemplatesPrefs";
    private static final String MANIFEST_ENTRIES_KEY = "ManifestEntries";
    private static final String TEMPORARY_MANIFEST_ENTRIES_KEY = "TemporaryManifestEntries";
    private static final String MANIFEST_EXTENDED_CONFIGURATION_KEY = "ManifestExtendedConfiguration";
    private static final String TEMPORARY_MANIFEST_EXTENDED_CONFIGURATION_KEY = "TemporaryManifestExtendedConfiguration";

    private SharedPreferences prefs;

    public ManifestPersistence(@NonNull Context context) {
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    private String getString(String key) {
        // An empty string is the default, so getManifestExtendedConfiguration returns "" rather
        // than null before anything has been saved.
        return prefs.getString(key, "");
    }

    private void putList(String key, List list) {
        Gson gson = new Gson();
        // Gson turns a null list into the JSON text null, and getList reads that back as null.
        String json = gson.toJson(list);
        prefs.edit().putString(key, json).apply();
    }

    private <T> List<T> getList(String key, Type type) {
        Gson gson = new Gson();
        // The "[]" default makes an unsaved key come back as an empty list instead of null.
        String json = prefs.getString(key, "[]");
        return gson.fromJson(json, type);
    }

    public void putManifestEntries(List<ManifestEntry> manifestEntries) {
        putList(MANIFEST_ENTRIES_KEY, manifestEntries);
    }

    public void putManifestExtendedConfiguration(String manifestExtendedConfiguration) {
        putString(MANIFEST_EXTENDED_CONFIGURATION_KEY, manifestExtendedConfiguration);
    }

    public List<ManifestEntry> getManifestEntries() {
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // ManifestEntry objects rather than generic maps.
        Type type = new TypeToken<ArrayList<ManifestEntry>>(){}.getType();
        return getList(MANIFEST_ENTRIES_KEY, type);
    }

    public String getManifestExtendedConfiguration() {
        return getString(MANIFEST_EXTENDED_CONFIGURATION_KEY);
    }

    public void putTemporaryManifestEntries(List<ManifestEntry> manifestEntries) {
        putList(TEMPORARY_MANIFEST_ENTRIES_KEY, manifestEntries);
    }

    public List<ManifestEntry> getTemporaryManifestEntries() {
        Type type = new TypeToken<ArrayList<ManifestEntry>>(){}.getType();
        return getList(TEMPORARY_MANIFEST_ENTRIES_KEY, type);
    }

}
