/*
 * Holds one balance entry, with a localized plan name, an amount string, a unit and a limit
 * string, and carries it across Android parcels. Instances are built only from a Parcel.
 * writeToParcel and readFromParcel must use the same field order for a round trip to restore each
 * field.
 */
package com.ixrorex.mykyivstar.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Balance implements Parcelable {

    /**
     * Rebuilds each instance through the Parcel constructor when Android unparcels a Balance.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public Balance createFromParcel(Parcel source) {
            return new Balance(source);
        }

        @Override
        public Balance[] newArray(int size) {
            return new Balance[size];
        }
    };


    private LocalizedName servicePlan;
    private String amount;
    private Unit unit;
    private String amountLimit;

    public Balance(Parcel source) {
        readFromParcel(source);
    }

    public LocalizedName getServicePlan() {
        return servicePlan;
    }

    public String getAmount() {
        return amount;
    }

    public Unit getUnit() {
        return unit;
    }

    @Override
    public String toString() {
        return "balance{" +
                "servicePlan='" + servicePlan + '\'' +
                ", amount='" + amount + '\'' +
                ", unit='" + unit + '\'' +
                ", amountLimit='" + amountLimit + '\'' +
                '}';
    }

    public String getAmountLimit() {
        return amountLimit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nested parcelables are written together with their class identity, so readFromParcel
        // passes the LocalizedName and Unit class loaders to resolve them.
        dest.writeParcelable(this.servicePlan, flags);
        dest.writeString(this.amount);
        dest.writeParcelable(this.unit, flags);
        dest.writeString(this.amountLimit);
    }

    /**
     * Reads in exactly the order writeToParcel writes. Swapping two string reads would silently
     * exchange the amount and the limit.
     */
    private void readFromParcel(Parcel source) {
        this.servicePlan = source.readParcelable(LocalizedName.class.getClassLoader());
        this.amount = source.readString();
        this.unit = source.readParcelable(Unit.class.getClassLoader());
        this.amountLimit = source.readString();
    }
}
