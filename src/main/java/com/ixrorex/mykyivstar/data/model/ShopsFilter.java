/*
 * Holds the criteria a user picks for the shop list: only open shops, one city, one service.
 * Shop.matchesFilter reads it, and it travels between components as a Parcelable.
 */
package com.ixrorex.mykyivstar.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ShopsFilter implements Parcelable {
    /**
     * When false, Shop.matchesFilter ignores opening status.
     */
    private boolean filteredByStatus;
    /**
     * Null means any city passes.
     */
    private String cityFilter;
    /**
     * Null means any shop passes; otherwise it must be an exact entry in the shop's service list.
     */
    private String servicesFilter;

    public ShopsFilter() {
    }

    public ShopsFilter(Parcel in) {
        // The boolean is stored as int 1 or 0. Fields are read in the order writeToParcel writes
        // them.
        filteredByStatus = in.readInt() == 1;
        cityFilter = in.readString();
        servicesFilter = in.readString();
    }

    public boolean isFilteredByStatus() {
        return filteredByStatus;
    }

    public String getCityFilter() {
        return cityFilter;
    }

    public String getServicesFilter() {
        return servicesFilter;
    }

    public void setFilteredByStatus(boolean filteredByStatus) {
        this.filteredByStatus = filteredByStatus;
    }

    public void setCityFilter(String cityFilter) {
        this.cityFilter = cityFilter;
    }

    public void setServicesFilter(String servicesFilter) {
        this.servicesFilter = servicesFilter;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(filteredByStatus ? 1 : 0);
        dest.writeString(cityFilter);
        dest.writeString(servicesFilter);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public ShopsFilter createFromParcel(Parcel parcel) {
            return new ShopsFilter(parcel);
        }

        @Override
        public ShopsFilter[] newArray(int i) {
            return new ShopsFilter[i];
        }
    };
}
