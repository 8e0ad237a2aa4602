/*
 * Models a subscription number with names in English, Ukrainian and Russian, filled from JSON or
 * from a LocalizedName. getName picks a name through a chain of locale fallbacks, and equality
 * looks only at the number. Parcel read and write order must stay the same.
 */
package com.ixrorex.mykyivstar.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * Models subscription
 */
public class Subscription implements Parcelable {
    @SerializedName("number")
    private String number;
    @SerializedName("name-en")
    private String nameEn;
    @SerializedName("name-uk")
    private String nameUk;
    @SerializedName("name-ru")
    private String nameRu;

    /**
     * Creates instance of {@link Subscription}
     *
     * @param number Subscription number
     * @param name   Subscription name
     */
    public Subscription(String number, LocalizedName name) {
        // The name argument must be non-null, since its three getters are called directly.
        this.number = number;
        this.nameEn = name.getEn();
        this.nameUk = name.getUk();
        this.nameRu = name.getRu();
    }

    /**
     * Reads the four strings in the order writeToParcel writes them.
     */
    protected Subscription(Parcel in) {
        number = in.readString();
        nameEn = in.readString();
        nameUk = in.readString();
        nameRu = in.readString();
    }

    /**
     * Gets subscription number
     *
     * @return Subscription number
     */
    public String getNumber() {
        return number;
    }

    /**
     * Gets subscription name
     *
     * @param locale        Current locale
     * @param defaultLocale Default locale
     * @return Subscription name
     */
    public String getName(IxrorexLocale locale, IxrorexLocale defaultLocale) {
        // Tries the requested locale, then the default locale if it differs, then the first
        // non-empty name in the order English, Ukrainian, Russian. Example: locale UK with an
        // empty Ukrainian name and default EN returns the English name. If every name is empty, it
        // returns "". The locale must be non-null.
        String name = getName(locale);
        if (TextUtils.isEmpty(name) && !locale.equals(defaultLocale)) {
            name = getName(defaultLocale);
        }
        if (TextUtils.isEmpty(name)) {
            name = checkForNonEmptyName();
        }
        return name;
    }

    /**
     * A locale other than EN, UK or RU gives "", which sends getName on to the next fallback.
     */
    private String getName(IxrorexLocale locale) {
        String name;
        switch (locale) {
            case EN:
                name = nameEn;
                break;
            case UK:
                name = nameUk;
                break;
            case RU:
                name = nameRu;
                break;
            default:
                name = "";
        }
        return name;
    }

    private String checkForNonEmptyName() {
        return !TextUtils.isEmpty(nameEn) ? nameEn : !TextUtils.isEmpty(nameUk) ? nameUk : !TextUtils.isEmpty(nameRu) ? nameRu : "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(number);
        dest.writeString(nameEn);
        dest.writeString(nameUk);
        dest.writeString(nameRu);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Subscription that = (Subscription) o;

        // Names play no part; two subscriptions with null numbers are equal.
        return number != null ? number.equals(that.number) : that.number == null;
    }

    @Override
    public int hashCode() {
        return number != null ? number.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "Subscription{" +
                "number='" + number + '\'' +
                ", nameEn=" + nameEn +
                ", nameUk=" + nameUk +
                ", nameRu=" + nameRu +
                '}';
    }

    public static final Creator<Subscription> CREATOR = new Creator<Subscription>() {
        @Override
        public Subscription createFromParcel(Parcel in) {
            return new Subscription(in);
        }

        @Override
        public Subscription[] newArray(int size) {
            return new Subscription[size];
        }
    };
}
