/*
 * Wraps a localized name, such as the unit a Bonus value is given in, so that it can travel
 * through a Parcel.
 */
package com.ixrorex.mykyivstar.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Unit implements Parcelable {

    public static final Parcelable.Creator<Unit> CREATOR = new Parcelable.Creator<Unit>() {
        public Unit createFromParcel(Parcel in) {
            return new Unit(in);
        }

        public Unit[] newArray(int size) {
            return new Unit[size];
        }
    };

    private LocalizedName name;

    /**
     * The constructor is private, so outside this class instances come from CREATOR; the name is
     * read with LocalizedName's class loader to match the writeParcelable call in writeToParcel.
     */
    private Unit(Parcel in) {
        name = in.readParcelable(LocalizedName.class.getClassLoader());
    }

    public LocalizedName getName() {
        return name;
    }

    @Override
    public String toString() {
        return "unit{" +
                "name='" + name + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(name, flags);
    }
}
