/*
 * Carries the tab entries together with the back-button image bytes as one Parcelable value.
 * writeToParcel and the private Parcel constructor must read and write the fields in the same
 * order: the list first, then a length-prefixed image.
 */
package com.ixrorex.mykyivstar.domain.tabs;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Holder of:
 * <ol>
 * <li> tab data list </li>
 * <li> back button image </li>
 * </ol>
 */
public class TabConfig implements Parcelable {
    /**
     * May be null when no back-button image was found.
     */
    private final byte[] imageData;
    private final List<TabData> tabDataList;

    public TabConfig(List<TabData> tabDataList, byte[] imageData) {
        this.tabDataList = tabDataList;
        this.imageData = imageData;
    }
    public List<TabData> getTabDataList() {
        return tabDataList;
    }

    public byte[] getImage() {
        return imageData;
    }

    @Override
    public String toString() {
        return "TabConfig{" +
                "tabDataList=" + tabDataList +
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
        // The list goes first, and the Parcel constructor reads it first. Changing either order
        // would misread every following field.
        dest.writeList(tabDataList);
        if (imageData != null) {
            dest.writeInt(imageData.length);
            dest.writeByteArray(imageData);
        } else {
            // A null image is written as length 0, and the reader turns that back into null.
            dest.writeInt(0);
        }
    }

    public static final Creator<TabConfig> CREATOR = new Creator<TabConfig>() {
        public TabConfig createFromParcel(Parcel in) {
            return new TabConfig(in);
        }

        public TabConfig[] newArray(int size) {
            return new TabConfig[size];
        }
    };

    private TabConfig(Parcel in) {
        tabDataList = new ArrayList<>();
        in.readList(tabDataList, TabData.class.getClassLoader());
        int imageArrayLength = in.readInt();
        // Only a positive length leads to reading the byte array. Otherwise the image stays null.
        if (imageArrayLength > 0) {
            imageData = new byte[imageArrayLength];
            in.readByteArray(imageData);
        } else {
            imageData = null;
        }
    }
}
