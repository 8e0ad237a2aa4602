/*
 * Holds a recharge message and a numeric limit. Gson can fill it from JSON, taking the message
 * from the message key, and the object can also travel in a Parcel.
 */
package com.ixrorex.mykyivstar.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ReactiveMessage implements Parcelable {

    public static final Creator CREATOR = new Creator() {
        @Override
        public ReactiveMessage createFromParcel(Parcel source) {
            return new ReactiveMessage(source);
        }

        @Override
        public ReactiveMessage[] newArray(int size) {
            return new ReactiveMessage[size];
        }
    };

    /**
     * The field name differs from the JSON key, so this annotation is what lets Gson fill it.
     */
    @SerializedName("message")
    private String rechargeMessage;
    /**
     * Has no annotation, so Gson matches the key amountLimit. It stays 0.0 when that key is
     * absent.
     */
    private double amountLimit;

    public ReactiveMessage(Parcel source) {
        readFromParcel(source);
    }

    public String getRechargeMessage() {
        return rechargeMessage;
    }

    public double getAmountLimit() {
        return amountLimit;
    }

    @Override
    public String toString() {
        return "reactive-message{" +
                "message='" + rechargeMessage + '\'' +
                ", amountLimit='" + amountLimit + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.rechargeMessage);
        dest.writeDouble(this.amountLimit);
    }

    /**
     * Reads the string, then the double, mirroring writeToParcel. Changing either order corrupts
     * both values.
     */
    private void readFromParcel(Parcel source) {
        this.rechargeMessage = source.readString();
        this.amountLimit = source.readDouble();
    }
}
