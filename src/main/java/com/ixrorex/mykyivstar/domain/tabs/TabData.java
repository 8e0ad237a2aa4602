/*
 * Holds one tab: its titles keyed by locale, the page label it opens, and optional icon bytes.
 * getImage decodes the bytes into a Drawable on each call, and getText picks a title by locale
 * prefix. For parceling, the title map is written as a JSON string with Gson and read back with a
 * matching TypeToken, followed by the label and a length-prefixed image.
 */
package com.ixrorex.mykyivstar.domain.tabs;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.ixrorex.mykyivstar.data.drawable.DrawableIconResolver;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.Set;

public class TabData implements Parcelable {
    /**
     * Keys are matched against a locale by prefix, ignoring case, in getText.
     */
    private final Map<String, String> titleMap;
    private final String pageLabel;
    private final byte[] imageData;

    public TabData(@NonNull Map<String, String> titleMap, byte[] imageData, @NonNull String pageLabel) {
        this.titleMap = titleMap;
        this.imageData = imageData;
        this.pageLabel = pageLabel;
    }

    public String getPageLabel() {
        return pageLabel;
    }

    /**
     * A new Drawable is decoded from the bytes on every call, with no caching. It returns null
     * when there are no bytes.
     */
    public Drawable getImage() {
        Drawable icon = null;
        if (imageData != null) {
            InputStream in = new ByteArrayInputStream(imageData);
            DrawableIconResolver drawableIconResolver = new DrawableIconResolver();
            icon = drawableIconResolver.getDrawableIcon(in, null);
        }
        return icon;
    }

    /**
     * Returns the first title whose key starts with the locale, ignoring case. Example: with
     * locale "uk", a key "uk_UA" matches. If several keys match, the map's iteration order
     * decides, and the result is null when none match.
     */
    public String getText(String locale) {
        String text = null;
        Set<String> keys = titleMap.keySet();
        for (String key : keys) {
            if (key.toLowerCase().startsWith(locale.toLowerCase())) {
                text = titleMap.get(key);
                break;
            }
        }
        return text;
    }

    @Override
    public String toString() {
        return "TabData{" +
                "titleMap=" + titleMap +
                ", pageLabel='" + pageLabel + '\'' +
                '}';
    }

    /**
     * Boilerplate code for Parcelable
     */

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel has no direct writer for this map type, so the map travels as a JSON string and
        // is rebuilt in the Parcel constructor.
        Gson gson = new GsonBuilder().create();
        String stringTitleMap = gson.toJson(titleMap);
        dest.writeString(stringTitleMap);
        dest.writeString(pageLabel);
        // Null is written as length 0, so that the reader can restore it as null.
        if (imageData == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(imageData.length);
            dest.writeByteArray(imageData);
        }
    }

    public static final Creator<TabData> CREATOR = new Creator<TabData>() {
        public TabData createFromParcel(Parcel in) {
            return new TabData(in);
        }

        public TabData[] newArray(int size) {
            return new TabData[size];
        }
    };

    private TabData(Parcel in) {
        String stringTitleMap = in.readString();
        // The anonymous TypeToken subclass keeps the generic Map<String, String> type, so that
        // Gson rebuilds a string-to-string map.
        Type typeOfHashMap = new TypeToken<Map<String, String>>() {
        }.getType();
        Gson gson = new GsonBuilder().create();
        titleMap = gson.fromJson(stringTitleMap, typeOfHashMap);
        // The read order must match writeToParcel: map JSON, label, image length, bytes.
        pageLabel = in.readString();
        int bytes = in.readInt();
        if (bytes > 0) {
            imageData = new byte[bytes];
            in.readByteArray(imageData);
        } else {
            imageData = null;
        }
    }
}
