/*
 * Parcelable value that describes one service's usage as display text: name, initial volume,
 * leftover, unit and an integer weight. It is built either from a pipe-separated string or from a
 * Parcel. equals and hashCode cover the same five fields, so instances can be compared or kept in
 * hash sets. The Parcel constructor must read the fields in the same order that writeToParcel
 * writes them.
 */
package com.ixrorex.mykyivstar.presentation.widgets.rest.models.plans;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.Objects;

public class ServiceUsageInfo implements Parcelable {

    private final static String LOG_TAG = "SRV_USAGE_INFO";

    private final String name;
    private final String initVolume;
    private final String leftover;
    private final String unit;
    private final int weight;

    // Expects "name|initVolume|leftover|unit|weight".
    public ServiceUsageInfo(String serializedString) {
        // split takes a regex, so the pipe is escaped. Trailing empty parts are dropped, so
        // "a|b|c|d|" yields four parts rather than five.
        String[] data = serializedString.split("\\|");
        // Example: "Data|10|3|GB|2" gives five parts and weight 2. Any other count, including one
        // caused by a pipe inside the name, leaves every text field empty and the weight 0.
        if (data.length == 5) {
            this.name = data[0];
            this.initVolume = data[1];
            this.leftover = data[2];
            this.unit = data[3];

            // A non-numeric weight, as in "Data|10|3|GB|x", is logged at debug level and the
            // weight stays 0, while the other four fields keep their text.
            int weight = 0;
            try {
                weight = Integer.parseInt(data[4]);
            } catch (NumberFormatException exc) {
                Log.d(LOG_TAG, exc.toString());
            }
            this.weight = weight;
        } else {
            // Unexpected result. Fill stub fields.
            this.name = "";
            this.initVolume = "";
            this.leftover = "";
            this.unit = "";
            this.weight = 0;
        }
    }

    /**
     * Reads four strings and then the int, mirroring writeToParcel; changing the order on one side
     * alone would shift values into the wrong fields.
     */
    private ServiceUsageInfo(Parcel in) {
        name = in.readString();
        initVolume = in.readString();
        leftover = in.readString();
        unit = in.readString();
        weight = in.readInt();
    }

    public String getName() {
        return name;
    }

    public String getLeftover() {
        return leftover;
    }

    public String getUnit() {
        return unit;
    }

    public int getWeight() {
        return weight;
    }

    @Override
    public boolean equals(Object obj) {
        // The class check runs before the identity check, so null and other classes, subclasses
        // included, return false first.
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        ServiceUsageInfo su = (ServiceUsageInfo) obj;
        // These are the same fields hashed in hashCode, so equal objects always get equal hashes.
        return (this.weight == su.weight) &&
                this.name.equals(su.name) &&
                this.initVolume.equals(su.initVolume) &&
                this.leftover.equals(su.leftover) &&
                this.unit.equals(su.unit);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, initVolume, leftover, unit, weight);
    }

    @Override
    public String toString() {
        return "ServiceUsageInfo{" +
                "name='" + name + '\'' +
                ", initVolume='" + initVolume + '\'' +
                ", leftover='" + leftover + '\'' +
                ", unit='" + unit + '\'' +
                ", weight=" + weight +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order here is the contract that the private Parcel constructor reads back.
        parcel.writeString(name);
        parcel.writeString(initVolume);
        parcel.writeString(leftover);
        parcel.writeString(unit);
        parcel.writeInt(weight);
    }

    /**
     * Android locates this static field named CREATOR to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Creator<ServiceUsageInfo> CREATOR =
            new Creator<ServiceUsageInfo>() {
                @Override
                public ServiceUsageInfo createFromParcel(Parcel parcel) {
                    return new ServiceUsageInfo(parcel);
                }

                @Override
                public ServiceUsageInfo[] newArray(int i) {
                    return new ServiceUsageInfo[i];
                }
            };
}
