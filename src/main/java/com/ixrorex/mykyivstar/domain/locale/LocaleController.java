/*
 * Chooses the application's language and applies it to Android resources.
 * getCurrentApplicationLocale asks persistence for the stored locale, passing as the fallback a
 * locale derived from the device language or EN. setCurrentApplicationLocale writes the choice to
 * the same persistence. initializeLanguage pushes the current locale into a context's resource
 * configuration. Instances come from the static factory, and the helpers are package-private.
 */
package com.ixrorex.mykyivstar.domain.locale;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;

import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.data.model.IxrorexLocale;
import com.ixrorex.mykyivstar.data.persistence.IxrorexPersistence;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocaleController {

    public static LocaleController newLocaleController(@NonNull IxrorexPersistence ixrorexPersistence) {
        return new LocaleController(ixrorexPersistence);
    }

    private static final IxrorexLogger LOGGER = IxrorexLogger.getInstance(LocaleController.class);

    /**
     * This is returned when the device language matches no IxrorexLocale constant name.
     */
    public static final IxrorexLocale DEFAULT_LOCALE = IxrorexLocale.EN;

    private final IxrorexPersistence ixrorexPersistence;

    LocaleController(IxrorexPersistence persistence) {
        this.ixrorexPersistence = persistence;
    }

    @NonNull
    public IxrorexLocale getCurrentApplicationLocale() {
        // The device-derived locale is recomputed on every call and passed to persistence as the
        // fallback argument.
        IxrorexLocale initLocale = getDefaultLocale(getDeviceLanguage());
        return ixrorexPersistence.getCurrentLocale(initLocale);
    }

    public void setCurrentApplicationLocale(@NonNull IxrorexLocale locale) {
        ixrorexPersistence.putCurrentLocale(locale);
    }

    /** Applies the current application locale to the resources of the given context */
    public void initializeLanguage(Context context) {

        LOGGER.v("initializeLanguage(context=%s)", context);

        IxrorexLocale currentLocale = getCurrentApplicationLocale();

        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        // Only the language is set, with no country. updateConfiguration then applies the changed
        // configuration to these resources.
        config.locale = new Locale(currentLocale.getLanguage());
        resources.updateConfiguration(config, dm);

    }

    @NonNull
    IxrorexLocale getDefaultLocale(@NonNull String deviceLanguageName) {

        // Matching works by upper-casing the language and comparing it with the enum constant
        // names, so "en" becomes "EN" and gives IxrorexLocale.EN. Checking the list first means an
        // unknown name returns DEFAULT_LOCALE rather than making valueOf throw
        // IllegalArgumentException.
        String deviceLanguage = deviceLanguageName.toUpperCase();

        List<String> ixrorexLocales = new ArrayList<>();
        for (IxrorexLocale locale : IxrorexLocale.values()) {
            ixrorexLocales.add(locale.name());
        }

        if (ixrorexLocales.contains(deviceLanguage)) {
            return IxrorexLocale.valueOf(deviceLanguage);
        }

        return DEFAULT_LOCALE;

    }

    @NonNull
    String getDeviceLanguage() {
        // Returns the language code of the JVM default locale, for example "en", as input for
        // getDefaultLocale.
        return Locale.getDefault().getLanguage();
    }
}
