/*
 * Links one number to a list of bonus ids. It is built through setters or read back from a Parcel,
 * and travels between components as a Parcelable. Equality and hashing use the number only.
 */
package com.ixrorex.mykyivstar.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * unit that contains the info about bonuses (list of bonus ids) that can apply to the number (subscription)
 */
public class SubscriptionBonuses implements Parcelable {
    private String number;
    /**
     * Null until set, except after reading from a Parcel, where it is always a new list.
     */
    private List<String> bonusIds;

    public SubscriptionBonuses(Parcel in) {
        // The reading is kept in one helper that sets both fields.
        readFromParcel(in);
    }

    public SubscriptionBonuses() {
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public List<String> getBonusIds() {
        return bonusIds;
    }

    public void setBonusIds(List<String> bonuses) {
        this.bonusIds = bonuses;
    }

    @Override
    public String toString() {
        return "unit{" +
                "number='" + number + '\'' +
                "bonusIds='" + bonusIds + '\'' +
                '}';
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(number);
        dest.writeList(bonusIds);
    }

    private void readFromParcel(Parcel in) {
        this.number = in.readString();
        // readList appends into an existing list, so a fresh list is created first.
        bonusIds = new ArrayList<>();
        // Reads after the number because writeToParcel writes the number first.
        in.readList(bonusIds, String.class.getClassLoader());
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public SubscriptionBonuses createFromParcel(Parcel parcel) {
            return new SubscriptionBonuses(parcel);
        }

        @Override
        public SubscriptionBonuses[] newArray(int i) {
            return new SubscriptionBonuses[i];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SubscriptionBonuses that = (SubscriptionBonuses) o;

        // Numbers are compared without case; bonus ids are ignored.
        return number != null ? number.equalsIgnoreCase(that.number) : that.number == null;
    }

    @Override
    public int hashCode() {
        return number != null ? number.hashCode() : 0;
    }

}
