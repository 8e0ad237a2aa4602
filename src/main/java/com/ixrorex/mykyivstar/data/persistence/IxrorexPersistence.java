/*
 * Stores login, locale, subscription, tab, contacts, OTP, notification and widget settings in one
 * SharedPreferences instance, each under its own fixed key. Flags, times and strings go in as
 * native preference values; the subscription, tab config, widget data, refresh click times and
 * widget configurations are serialized to JSON with a null-keeping Gson and parsed back with the
 * stored type. Each write calls apply, so it is visible to reads at once while the disk write
 * finishes in the background. Getters for a missing key return a fixed default, null, or a fresh
 * empty collection.
 */
package com.ixrorex.mykyivstar.data.persistence;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.ixrorex.mykyivstar.data.model.IxrorexLocale;
import com.ixrorex.mykyivstar.data.model.Subscription;
import com.ixrorex.mykyivstar.data.model.WidgetConfiguration;
import com.ixrorex.mykyivstar.data.model.WidgetData;
import com.ixrorex.mykyivstar.domain.tabs.TabConfig;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Persists the application data in the shared preferences. Complex values are kept as JSON.
 */
public class IxrorexPersistence {

    /**
     * These strings are the names under which values are stored; renaming one leaves values saved
     * under the old name unread.
     */
    private static final String LOGIN_PERFORMED_KEY = "LoginPerformed";
    private static final String USER_LOGGED_IN_KEY = "UserLoggedIn";
    private static final String CSRF_TOKEN_KEY = "CsrfToken";
    private static final String CURRENT_LOCALE_KEY = "CurrentLocale";
    private static final String SUBSCRIPTION_KEY = "Subscription";
    private static final String TAB_CONFIG_KEY = "TabConfig";
    private static final String AUTOMATIC_IMPORT_EXPORT_ENABLED_KEY = "AutomaticImportExportEnabled";
    private static final String LAST_CONTACTS_IMPORT_EXPORT_TIME_KEY = "LastContactsImportExportTime";
    private static final String SMS_PERMISSION_DECLINED_KEY = "SmsPermissionDeclined";
    private static final String NOTIFICATION_ENABLED_KEY = "NotificationEnabled";
    private static final String WIDGET_DATA_KEY = "WidgetData";
    private static final String WIDGET_ERROR_KEY = "WidgetError";
    private static final String LAST_UPDATE_TIME_KEY = "LastUpdateTime";
    private static final String LAST_REFRESH_CLICK_TIMES_KEY = "LastRefreshClickTimes";
    private static final String WIDGET_CONFIGURATIONS_KEY = "WidgetConfigurations";
    private static final String WIDGET_REFRESH_ENABLED_KEY = "WidgetRefreshEnabled";
    private static final String WIDGET_REFRESH_ENABLED_TIME_KEY = "WidgetRefreshEnabledTime";

    private final SharedPreferences prefs;

    // nulls are kept, e.g. a widget added before it is configured has a null configuration
    private final Gson gson = new GsonBuilder().serializeNulls().create();

    public IxrorexPersistence(@NonNull SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * Each put opens its own editor and applies a single value, so writes of several keys are not
     * grouped into one change.
     */
    private void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    private void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    private void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * A null value is written as the JSON text null rather than removing the key, and getObject
     * parses that back to null.
     */
    private void putObject(String key, Object value) {
        putString(key, gson.toJson(value));
    }

    /**
     * Returns null for a missing key; passing a Type lets generic collections keep their element
     * types, and a stored string that is not valid JSON for that type makes Gson throw.
     */
    private <T> T getObject(String key, Type type) {
        String json = prefs.getString(key, null);
        return json == null ? null : gson.<T>fromJson(json, type);
    }

    // login

    public boolean wasLoginPerformed() {
        // False until putLoginPerformed is called; nothing in this class sets it back to false.
        return prefs.getBoolean(LOGIN_PERFORMED_KEY, false);
    }

    public void putLoginPerformed() {
        putBoolean(LOGIN_PERFORMED_KEY, true);
    }

    public boolean isUserLoggedIn() {
        return prefs.getBoolean(USER_LOGGED_IN_KEY, false);
    }

    public void setUserLoggedIn(boolean userLoggedIn) {
        putBoolean(USER_LOGGED_IN_KEY, userLoggedIn);
    }

    public String getCsrfToken() {
        return prefs.getString(CSRF_TOKEN_KEY, null);
    }

    public void putCsrfToken(String csrfToken) {
        putString(CSRF_TOKEN_KEY, csrfToken);
    }

    // locale

    /**
     * @param defaultLocale the locale to return when none was put
     * @return the current application locale
     */
    @NonNull
    public IxrorexLocale getCurrentLocale(@NonNull IxrorexLocale defaultLocale) {
        String locale = prefs.getString(CURRENT_LOCALE_KEY, null);
        // valueOf throws IllegalArgumentException when the stored name is no longer a constant of
        // IxrorexLocale, for example after a constant is renamed.
        return locale == null ? defaultLocale : IxrorexLocale.valueOf(locale);
    }

    public void putCurrentLocale(@NonNull IxrorexLocale locale) {
        putString(CURRENT_LOCALE_KEY, locale.name());
    }

    // subscription and tabs

    /**
     * @return the current subscription, null if none was selected yet
     */
    public Subscription getSubscription() {
        // A stored JSON null comes back as null, the same as a missing key.
        return getObject(SUBSCRIPTION_KEY, Subscription.class);
    }

    public void putSubscription(Subscription subscription) {
        putObject(SUBSCRIPTION_KEY, subscription);
    }

    public TabConfig getTabConfig() {
        return getObject(TAB_CONFIG_KEY, TabConfig.class);
    }

    public void putTabConfig(TabConfig tabConfig) {
        putObject(TAB_CONFIG_KEY, tabConfig);
    }

    // contacts

    public boolean isAutomaticImportExportEnabled() {
        return prefs.getBoolean(AUTOMATIC_IMPORT_EXPORT_ENABLED_KEY, false);
    }

    public void putAutomaticImportExportEnabled(boolean enabled) {
        putBoolean(AUTOMATIC_IMPORT_EXPORT_ENABLED_KEY, enabled);
    }

    public long getLastContactsImportExportTime() {
        // Returns 0 when no time was stored.
        return prefs.getLong(LAST_CONTACTS_IMPORT_EXPORT_TIME_KEY, 0);
    }

    public void putLastContactsImportExportTime(long time) {
        putLong(LAST_CONTACTS_IMPORT_EXPORT_TIME_KEY, time);
    }

    // OTP

    public boolean wasSmsPermissionDeclined() {
        return prefs.getBoolean(SMS_PERMISSION_DECLINED_KEY, false);
    }

    public void putSmsPermissionDeclined(boolean declined) {
        putBoolean(SMS_PERMISSION_DECLINED_KEY, declined);
    }

    // push notifications

    public boolean getNotificationEnabled() {
        // Defaults to true, unlike most flags here, so notifications count as enabled until turned
        // off.
        return prefs.getBoolean(NOTIFICATION_ENABLED_KEY, true);
    }

    public void putNotificationEnabled(boolean enabled) {
        putBoolean(NOTIFICATION_ENABLED_KEY, enabled);
    }

    // widgets

    public WidgetData getWidgetData() {
        return getObject(WIDGET_DATA_KEY, WidgetData.class);
    }

    public void putWidgetData(WidgetData widgetData) {
        putObject(WIDGET_DATA_KEY, widgetData);
    }

    public boolean getWidgetError() {
        return prefs.getBoolean(WIDGET_ERROR_KEY, false);
    }

    public void putWidgetError(boolean wasError) {
        putBoolean(WIDGET_ERROR_KEY, wasError);
    }

    public long getLastUpdateTime() {
        return prefs.getLong(LAST_UPDATE_TIME_KEY, 0);
    }

    public void putLastUpdateTime(long time) {
        putLong(LAST_UPDATE_TIME_KEY, time);
    }

    /**
     * @return the times of the last refresh clicks, in a list the caller may change
     */
    @NonNull
    public List<Long> getLastRefreshClickTimes() {
        // The anonymous TypeToken subclass keeps ArrayList<Long> at runtime; with a raw List type
        // Gson would parse the numbers as Double.
        Type type = new TypeToken<ArrayList<Long>>(){}.getType();
        List<Long> lastRefreshClickTimes = getObject(LAST_REFRESH_CLICK_TIMES_KEY, type);
        // A fresh list is returned when nothing is stored, so callers can add to it and put it
        // back without a null check.
        return lastRefreshClickTimes == null ? new ArrayList<Long>() : lastRefreshClickTimes;
    }

    public void putLastRefreshClickTimes(List<Long> lastRefreshClickTimes) {
        putObject(LAST_REFRESH_CLICK_TIMES_KEY, lastRefreshClickTimes);
    }

    /**
     * @return the configurations of the widgets by widget id, empty if none was put
     */
    @NonNull
    public HashMap<Integer, WidgetConfiguration> getWidgetConfigurations() {
        // Gson writes the Integer widget ids as JSON object keys, which are strings, and this type
        // turns them back into Integer keys.
        Type type = new TypeToken<HashMap<Integer, WidgetConfiguration>>(){}.getType();
        HashMap<Integer, WidgetConfiguration> widgetConfigurations = getObject(WIDGET_CONFIGURATIONS_KEY, type);
        // An empty, changeable map is returned when nothing is stored, so a caller can add a
        // widget and put the map back.
        return widgetConfigurations == null ? new HashMap<Integer, WidgetConfiguration>() : widgetConfigurations;
    }

    public void putWidgetConfigurations(HashMap<Integer, WidgetConfiguration> widgetConfigurations) {
        putObject(WIDGET_CONFIGURATIONS_KEY, widgetConfigurations);
    }

    public boolean widgetRefreshEnabled() {
        // Defaults to true, so refresh is allowed until it is explicitly disabled.
        return prefs.getBoolean(WIDGET_REFRESH_ENABLED_KEY, true);
    }

    public void putWidgetRefreshEnabled(boolean enabled) {
        putBoolean(WIDGET_REFRESH_ENABLED_KEY, enabled);
    }

    public long getWidgetRefreshEnabledTime() {
        // Returns 0 when no time was stored.
        return prefs.getLong(WIDGET_REFRESH_ENABLED_TIME_KEY, 0);
    }

    public void putWidgetRefreshEnabledTime(long time) {
        putLong(WIDGET_REFRESH_ENABLED_TIME_KEY, time);
    }
}
