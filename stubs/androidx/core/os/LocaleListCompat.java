/*
 * Stand-in for AndroidX Core's androidx.core.os.LocaleListCompat: an ordered list of locales, as
 * read from a framework Configuration by ConfigurationCompat. The framework LocaleList holds them.
 */
package androidx.core.os;

import android.os.LocaleList;

import java.util.Locale;

/**
 * Locales in order of preference.
 */
public final class LocaleListCompat {

    private final LocaleList localeList;

    LocaleListCompat(LocaleList localeList) {
        this.localeList = localeList;
    }

    /**
     * @param index The position in the list.
     * @return The locale at that position, or null if there is none.
     */
    public Locale get(int index) {
        return localeList.get(index);
    }
}
