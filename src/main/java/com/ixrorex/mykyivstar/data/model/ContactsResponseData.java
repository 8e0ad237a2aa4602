/*
 * Carries a message and a numeric status code across Android parcels. An instance comes either
 * from the public constructor or from the protected Parcel constructor, which CREATOR calls.
 */
package com.ixrorex.mykyivstar.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ContactsResponseData implements Parcelable {

    /**
     * This typed Creator hands each parcel to the protected constructor.
     */
    public static final Creator<ContactsResponseData> CREATOR = new Creator<ContactsResponseData>() {
        @Override
        public ContactsResponseData createFromParcel(Parcel in) {
            return new ContactsResponseData(in);
        }

        @Override
        public ContactsResponseData[] newArray(int size) {
            return new ContactsResponseData[size];
        }
    };

    private String message;
    private int statusCode;

    public ContactsResponseData(String message, int statusCode) {
        this.message = message;
        this.statusCode = statusCode;
    }

    /**
     * Reads the string before the int, matching writeToParcel. Both methods must keep the same
     * order, or the message and the status code misalign.
     */
    protected ContactsResponseData(Parcel in) {
        message = in.readString();
        statusCode = in.readInt();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        dest.writeInt(statusCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getMessage() {
        return message;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
