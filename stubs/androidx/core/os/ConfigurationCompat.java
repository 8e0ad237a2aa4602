/*
 * Stand-in for AndroidX Core's androidx.core.os.ConfigurationCompat: it reads the locales of a
 * framework Configuration (Configuration.getLocales from API 24, Configuration.locale before).
 */
package androidx.core.os;

import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

/**
 * Helpers for Configuration features across API levels.
 */
public final class ConfigurationCompat {

    private ConfigurationCompat() {
    }

    /**
     * @param configuration The configuration.
     * @return The locales of the configuration, in order of preference.
     */
    @SuppressWarnings("deprecation")
    public static LocaleListCompat getLocales(Configuration configuration) {
        if (Build.VERSION.SDK_INT >= 24) {
            LocaleList localeList = configuration.getLocales();
            Locale[] locales = new Locale[localeList.size()];
            for (int i = 0; i < locales.length; i++) {
                locales[i] = localeList.get(i);
            }
            return new LocaleListCompat(locales);
        }
        return new LocaleListCompat(configuration.locale);
    }
}
