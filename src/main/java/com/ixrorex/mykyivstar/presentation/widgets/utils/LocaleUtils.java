/*
 * Picks the language for widget resources and applies it to the context's Resources. The stored
 * base_language comes first, then the system language. Any result outside
 * WidgetConstants.ALLOWED_LANGUAGES becomes "uk". The configuration is rewritten only when that
 * language differs from the one the resources already use.
 */
package com.ixrorex.mykyivstar.presentation.widgets.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;

import com.ixrorex.mykyivstar.presentation.widgets.constants.WidgetConstants;
import com.ixrorex.mykyivstar.presentation.widgets.data_storages.AsyncStorage;
import com.ixrorex.mykyivstar.presentation.widgets.data_storages.DataStorage;

import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class LocaleUtils {
    private static final String LOG_TAG = "W_LOCALE_UTILS";

    private LocaleUtils() {}

    /**
     * Reads base_language through AsyncStorage; a missing map or key yields null, which setLocale
     * treats as no stored preference.
     */
    public static String setActualLocale(Context context) {
        DataStorage dStorage = new AsyncStorage();
        Set<String> keys = new HashSet<>();
        keys.add("base_language");
        Map<String, Object> dataMap = dStorage.getDataMap(context, keys, null);
        String baseLang = dataMap != null ? (String) dataMap.get("base_language") : null;
        return setLocale(context, baseLang);
    }

    public static String setLocale(@NonNull  Context context, @Nullable  String lang) {
        // A null or empty lang falls back to the system locale rather than the app's possibly
        // overridden one, and the result is then limited to the allowed languages.
        lang = getAllowedLanguage((lang == null || lang.isEmpty()) ? getSystemLocale().getLanguage() : lang);
        String currentLang = getCurrentLocale(context).getLanguage();
        Log.d(LOG_TAG, "Current lang = " + currentLang + "; set lang = " + lang);
        // Returns early when the languages already match, so no reconfiguration happens; the
        // applied language is returned either way.
        if (lang.equals(currentLang)) return lang;

        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = new Locale(lang);
        configuration.setLocale(locale);
        // updateConfiguration changes these Resources in place, so later lookups through this
        // context use the new locale.
        resources.updateConfiguration(configuration, null);
        return lang;
    }

    private static String getAllowedLanguage(String lang) {
        if (lang == null
                || !WidgetConstants.ALLOWED_LANGUAGES.contains(lang)) {
            lang = "uk";
        }
        return lang;
    }

    @SuppressLint("ConstantLocale")
    public static String getCurrentOrDefaultLanguage(@NonNull Context context) {
        return getAllowedLanguage(getCurrentLocale(context).getLanguage());
    }

    /**
     * Returns the first entry of the resources' locale list, which reflects any locale applied by
     * setLocale.
     */
    public static Locale getCurrentLocale(@NonNull  Context context) {
        LocaleListCompat locales = ConfigurationCompat.getLocales(context.getResources().getConfiguration());
        return locales.get(0);
    }

    @SuppressLint("ConstantLocale")
    private static Locale getSystemLocale() {
        // Resources.getSystem() reads the device configuration, which setLocale does not change.
        LocaleListCompat locales = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration());
        return locales.get(0);
    }
}
