/*
 * Stand-in for card.io's io.card.payment.CreditCard: the card a scan reads.
 */
package io.card.payment;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A scanned payment card.
 */
public class CreditCard implements Parcelable {

    public static final Creator<CreditCard> CREATOR = new Creator<CreditCard>() {
        @Override
        public CreditCard createFromParcel(Parcel source) {
            return new CreditCard(source.readString(), source.readInt(), source.readInt());
        }

        @Override
        public CreditCard[] newArray(int size) {
            return new CreditCard[size];
        }
    };

    public String cardNumber;
    /** 1 to 12; 0 if not read. */
    public int expiryMonth;
    /** Four digits; 0 if not read. */
    public int expiryYear;

    public CreditCard(String cardNumber, int expiryMonth, int expiryYear) {
        this.cardNumber = cardNumber;
        this.expiryMonth = expiryMonth;
        this.expiryYear = expiryYear;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the number and expiry are written to the parcel in this stub, whereas card.io's
        // CreditCard also carries the CVV and postal code.
        dest.writeString(cardNumber);
        dest.writeInt(expiryMonth);
        dest.writeInt(expiryYear);
    }
}
