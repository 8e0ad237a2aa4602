/*
 * Stand-in for AndroidX Core's androidx.core.os.LocaleListCompat: an ordered list of locales, as
 * read from a framework Configuration by ConfigurationCompat.
 */
package androidx.core.os;

import java.util.Locale;

/**
 * Locales in order of preference.
 */
public final class LocaleListCompat {

    private final Locale[] locales;

    LocaleListCompat(Locale... locales) {
        this.locales = locales;
    }

    /**
     * @param index The position in the list.
     * @return The locale at that position, or null if there is none.
     */
    public Locale get(int index) {
        return index >= 0 && index < locales.length ? locales[index] : null;
    }
}
