/*
 * Stand-in for AndroidX Core's androidx.core.os.ConfigurationCompat: it reads the locales of a
 * framework Configuration (Configuration.getLocales).
 */
package androidx.core.os;

import android.content.res.Configuration;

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
    public static LocaleListCompat getLocales(Configuration configuration) {
        return new LocaleListCompat(configuration.getLocales());
    }
}
