/*
 * Holds one name in English, Ukrainian and Russian and picks the best one for a locale. forLocale
 * tries the requested locale first, then LocaleController.DEFAULT_LOCALE, then any non-empty name
 * in en, uk, ru order. The object can also travel in a Parcel.
 */
package com.ixrorex.mykyivstar.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ixrorex.mykyivstar.domain.locale.LocaleController;

public class LocalizedName implements Parcelable {

    public static final Parcelable.Creator<LocalizedName> CREATOR = new Parcelable.Creator<LocalizedName>() {
        public LocalizedName createFromParcel(Parcel in) {
            return new LocalizedName(in);
        }

        public LocalizedName[] newArray(int size) {
            return new LocalizedName[size];
        }
    };
    private String en;
    private String uk;
    private String ru;

    /**
     * Package-private, so outside this package instances come only from parceling.
     */
    LocalizedName(String en, String uk, String ru) {
        this.en = en;
        this.uk = uk;
        this.ru = ru;
    }

    /**
     * Reads en, uk and ru in the same order writeToParcel writes them.
     */
    private LocalizedName(Parcel in) {
        en = in.readString();
        uk = in.readString();
        ru = in.readString();
    }

    String getEn() {
        return en;
    }

    String getUk() {
        return uk;
    }

    String getRu() {
        return ru;
    }

    /**
     * Retrieves the name for required locale, falling back to the default locale and then to any non-empty name.
     *
     * @param locale Locale to return name for
     * @return A name for required locale
     */
    public String forLocale(@NonNull IxrorexLocale locale) {
        String localeName = getLocalizedName(locale);

        // Skips a repeated lookup when the requested locale already is the default. Example:
        // asking for RU with ru empty, en "A" and uk "B" returns "B" if the default is UK, and "A"
        // otherwise.
        if (TextUtils.isEmpty(localeName) && !locale.equals(LocaleController.DEFAULT_LOCALE)) {
            localeName = getLocalizedName(LocaleController.DEFAULT_LOCALE);
        }

        // TextUtils.isEmpty treats null as empty, so null names fall through here too.
        if (TextUtils.isEmpty(localeName)) {
            localeName = checkForNonEmptyName();
        }

        return localeName;
    }

    private String getLocalizedName(IxrorexLocale locale) {
        switch (locale) {
            case EN:
                return en;
            case UK:
                return uk;
            case RU:
                return ru;
            // Unreachable with the three current constants.
            default:
                return "";
        }
    }

    /**
     * Returns an empty string, never null, when all three names are empty.
     */
    private String checkForNonEmptyName() {
        if (!TextUtils.isEmpty(en)) {
            return en;
        } else if (!TextUtils.isEmpty(uk)) {
            return uk;
        } else if (!TextUtils.isEmpty(ru)) {
            return ru;
        } else {
            return "";
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(en);
        dest.writeString(uk);
        dest.writeString(ru);
    }
}
