package com.ixrorex.mykyivstar.presentation.widgets.utils;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import androidx.collection.ArraySet;

import com.ixrorex.mykyivstar.presentation.widgets.broadcast.BaseWidgetProvider;
import com.ixrorex.mykyivstar.presentation.widgets.broadcast.WidgetProvider1X1;
import com.ixrorex.mykyivstar.presentation.widgets.broadcast.WidgetProvider2X1;
import com.ixrorex.mykyivstar.presentation.widgets.broadcast.WidgetProvider3X2;
import com.ixrorex.mykyivstar.presentation.widgets.broadcast.WidgetProvider4X1;
import com.ixrorex.mykyivstar.presentation.widgets.data_services.AccountService;
import com.ixrorex.mykyivstar.presentation.widgets.data_services.SubscriptionService;
import com.ixrorex.mykyivstar.presentation.widgets.data_storages.AsyncStorage;
import com.ixrorex.mykyivstar.presentation.widgets.data_storages.DataStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class WidgetUtils {

    private static final String LOG_TAG = "WG_UTILS";

    private WidgetUtils() {
    }

    /**
     * Deleting stored preferences of widget instances by ID
     *
     * @param context     - Application Context
     * @param appWidgetId - Widget ids
     */
    public static void deletePreferences(Context context, int[] appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        for (int id : appWidgetId) {
            editor.remove("widget_subscription_id_" + id);
            editor.remove("widget_subscription_name_" + id);
            editor.remove("widget_show_services_set_" + id);
            editor.remove("widget_values_services_set_" + id);
            editor.remove("widget_bkg_type_" + id);
            editor.remove("widget_current_status_" + id);
            editor.remove("widget_main_balance_" + id);
            editor.remove("widget_bonus_balance_" + id);
            editor.remove("widget_subscription_type_" + id);
            editor.remove("widget_last_time_update_data_" + id);
            editor.remove("widget_update_last_click_" + id);
            editor.remove("widget_first_update_" + id);
            editor.remove("widget_layout_code_" + id);
            editor.remove("widget_theme_id_" + id);
            editor.remove("widget_is_manual_update_" + id);
        }
        editor.apply();
    }

    /**
     * Adding widget ID to the queue
     *
     * @param appWidgetIds - Widgets ID array
     */
    public static void addWidgetToUpdateQueue(int[] appWidgetIds, SharedPreferences prefs, Class<? extends BaseWidgetProvider> cls) {
        String queueName = "widget_queue_ids_" + cls.getSimpleName();
        // Copy the stored set: the instance returned by getStringSet must not be modified
        Set<String> list = new HashSet<>(Objects.requireNonNull(prefs.getStringSet(queueName, new ArraySet<>())));
        SharedPreferences.Editor editor = prefs.edit();
        Log.d(LOG_TAG, "Updates are suspended! Add ids to queue: " + Arrays.toString(appWidgetIds) + " as class: " + cls.getSimpleName());
        for (int id : appWidgetIds) {
            list.add(Integer.toString(id));
        }
        if (!list.isEmpty()) {
            editor.putStringSet(queueName, list);
            editor.apply();
        }
    }

    /**
     * Opening the main program
     *
     * @param context     - Application Context
     * @param magicButton - 0 - Authentication, 1 - TopUpScreen, 2 - DashboardScreen
     */
    static void startBaseAppActivity(Context context, int magicButton, int appWidgetId) {

        SharedPreferences prefs = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        String subscriberId = Objects.requireNonNull(prefs.getString("widget_subscription_id_" + appWidgetId, ""));

        if (subscriberId.isEmpty() && magicButton != 0) {
            Log.d(LOG_TAG, "Subscription ID is not defined for widget instance.");
            magicButton = 0;
        }

        String appPackageID = context.getApplicationContext().getPackageName();
        String appURL = "com.ixrorex.mykyivstar://";

        switch (magicButton) {
            case 0:
                appURL = "com.ixrorex.mykyivstar://" + "Auth";
                break;
            case 1:
                appURL = "com.ixrorex.mykyivstar://TopUpScreen?id=" + subscriberId;
                break;
            case 2:
                appURL = "com.ixrorex.mykyivstar://DashboardScreen?id=" + subscriberId;
                break;
        }

        Intent appDeepLinkIntent = new Intent("android.intent.action.VIEW", Uri.parse(appURL));
        appDeepLinkIntent.setPackage(appPackageID);
        appDeepLinkIntent.addCategory("android.intent.category.BROWSABLE");

        appDeepLinkIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        appDeepLinkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appDeepLinkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Log.d(LOG_TAG, "Call application by intent: " + appDeepLinkIntent.toString());
        context.startActivity(appDeepLinkIntent);
    }

    /**
     * Check whether a SharedPreferences file exists
     *
     * @param context - Application Context
     * @return true- file exists, false - no file
     */
    public static boolean isSharedPreferencesExist(Context context) {
        String sharedPreferencesPath = context.getFilesDir().getParent() + "/shared_prefs/widget_pref.xml";
        return new File(sharedPreferencesPath).exists();
    }

    /**
     * Return map with all widget instances of every provider class.
     *
     * @param context - Application Context
     * @return HashMap
     */
    public static Map<Class<? extends BaseWidgetProvider>, int[]> getWidgetIds(Context context, AppWidgetManager widgetManager) {

        Map<Class<? extends BaseWidgetProvider>, int[]> widgetIds = new HashMap<>();
        widgetIds.put(WidgetProvider1X1.class, widgetManager.getAppWidgetIds(new ComponentName(context, WidgetProvider1X1.class)));
        widgetIds.put(WidgetProvider2X1.class, widgetManager.getAppWidgetIds(new ComponentName(context, WidgetProvider2X1.class)));
        widgetIds.put(WidgetProvider3X2.class, widgetManager.getAppWidgetIds(new ComponentName(context, WidgetProvider3X2.class)));
        widgetIds.put(WidgetProvider4X1.class, widgetManager.getAppWidgetIds(new ComponentName(context, WidgetProvider4X1.class)));
        return widgetIds;
    }

    /**
     * Determining the type of widget by ID
     *
     * @param context     - Application Context
     * @param appWidgetId - Widget id
     */
    public static Class<? extends BaseWidgetProvider> getProviderByWidgetId(Context context, int appWidgetId) {
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        String receiverClassName = widgetManager.getAppWidgetInfo(appWidgetId).provider.getClassName();

        try {
            Class<?> receiverClass = Class.forName(receiverClassName);
            if (receiverClass.equals(WidgetProvider1X1.class))
                return WidgetProvider1X1.class;
            else if (receiverClass.equals(WidgetProvider2X1.class))
                return WidgetProvider2X1.class;
            else if (receiverClass.equals(WidgetProvider3X2.class))
                return WidgetProvider3X2.class;
            else
                return WidgetProvider4X1.class;
        } catch (ClassNotFoundException e) {
            Log.d(LOG_TAG, e.toString());
            return null;
        }
    }

    /**
     * Return type of widgets by provider class
     *
     * @param cls - Widget class
     * @return type of widgets
     */
    public static int getWidgetTypeCode(Class<? extends BaseWidgetProvider> cls) {
        if (WidgetProvider1X1.class.equals(cls))
            return 0;
        if (WidgetProvider2X1.class.equals(cls))
            return 1;
        if (WidgetProvider3X2.class.equals(cls))
            return 2;
        if (WidgetProvider4X1.class.equals(cls))
            return 3;
        return -1;
    }

    /**
     * Set all widget instances to "Setting needed" state.
     *
     * @param context - Application Context
     */
    public static void setAllWidgetsToSettingNeededState(Context context, AppWidgetManager widgetManager) {
        SharedPreferences preferences = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);

        Map<Class<? extends BaseWidgetProvider>, int[]> widgetIds = getWidgetIds(context, widgetManager);

        SharedPreferences.Editor editor = preferences.edit();
        for (Class<? extends BaseWidgetProvider> cls : widgetIds.keySet()) {
            for (int appWidgetId : Objects.requireNonNull(widgetIds.get(cls))) {
                setWidgetToSettingNeededState(context, editor, cls, widgetManager, appWidgetId);
            }
        }
    }

    /**
     * Set concrete widget instance to "Setting needed" state
     *
     * @param context       - Application Context
     * @param widgetManager - Widget Manager
     * @param cls           - Widget class
     * @param appWidgetId   - Widget ID
     */
    public static void setWidgetToSettingNeededState(Context context, SharedPreferences.Editor editor, Class<? extends BaseWidgetProvider> cls, AppWidgetManager widgetManager, int appWidgetId) {
        editor.putInt("widget_current_status_" + appWidgetId, 10);
        editor.apply();
        updateWidgetByClass(context, widgetManager, cls, appWidgetId);
    }

    /**
     * Returns the active account ID
     *
     * @param context - Application Context
     * @return empty string - no active account, otherwise the active account ID
     */
    public static String getActiveSubscription(Context context) {
        DataStorage dataStorage = new AsyncStorage();
        Set<String> fields = new HashSet<>();
        fields.add("ActiveSubscription");
        Map<String, Object> map = dataStorage.getDataMap(context, fields, null);
        String activeSubscriptionID;
        if (map != null)
            activeSubscriptionID = (String) map.get("ActiveSubscription");
        else
            activeSubscriptionID = null;

        if (activeSubscriptionID == null)
            activeSubscriptionID = "";

        return activeSubscriptionID;
    }

    /**
     * Create Set with available widget classes
     *
     * @return Set of widget classes
     */
    public static Set<Class<? extends BaseWidgetProvider>> getWidgetProvidersSet() {
        Set<Class<? extends BaseWidgetProvider>> set = new HashSet<>(3);
        set.add(WidgetProvider1X1.class);
        set.add(WidgetProvider2X1.class);
        set.add(WidgetProvider3X2.class);
        set.add(WidgetProvider4X1.class);
        return set;
    }

    /**
     * Updating specific widget instance
     *
     * @param context       - Application Context
     * @param widgetManager - Widget Manager
     * @param cls           - Widget class
     * @param appWidgetId   - Widget ID
     */
    static void updateWidgetByClass(Context context, AppWidgetManager widgetManager, Class<?> cls, int appWidgetId) {
        updateWidgetByClass(context, widgetManager, cls, appWidgetId, true);
    }

    /**
     * Updating specific widget instance
     *
     * @param context        - Application Context
     * @param widgetManager  - Widget Manager
     * @param cls            - Widget class
     * @param appWidgetId    - Widget ID
     * @param isManualUpdate - Whether the update is manual
     */
    private static void updateWidgetByClass(Context context, AppWidgetManager widgetManager, Class<?> cls, int appWidgetId, boolean isManualUpdate) {
        if (cls.equals(WidgetProvider1X1.class))
            WidgetProvider1X1.updateWidget(context, widgetManager, appWidgetId, isManualUpdate);
        else if (cls.equals(WidgetProvider2X1.class))
            WidgetProvider2X1.updateWidget(context, widgetManager, appWidgetId, isManualUpdate);
        else if (cls.equals(WidgetProvider3X2.class))
            WidgetProvider3X2.updateWidget(context, widgetManager, appWidgetId, isManualUpdate);
        else if (cls.equals(WidgetProvider4X1.class))
            WidgetProvider4X1.updateWidget(context, widgetManager, appWidgetId, isManualUpdate);
    }

    /**
     * Return integer value by value and percent
     *
     * @param value   - value by percent
     * @param percent - count percent
     * @return rounded value:int
     */
    public static int getValueByPercent(int value, int percent) {
        return Math.round(value * Math.abs(percent) / 100f);
    }

    /**
     * Save manual update id on SharedPreferences
     *
     * @param editor - Shared Preferences
     * @param intent - Intent for SystemUpdate action
     * @param action - Specified Action
     */
    private static void checkManualUpdate(SharedPreferences editor, Intent intent, String action) {
        if (action.equalsIgnoreCase(AppWidgetManager.ACTION_APPWIDGET_UPDATE) && intent.getBooleanExtra("keyIsManualUpdate", false)) {
            int[] appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
            if (appWidgetIds != null && appWidgetIds.length > 0) {
                SharedPreferences.Editor prefs = editor.edit();
                prefs.putBoolean("widget_is_manual_update_" + appWidgetIds[0], true);
                prefs.apply();
            }
        }
    }

    /**
     * Checking whether a widget update is required
     *
     * @param context - Application Context
     * @param intent  - Intent for a specific provider class
     * @return true - update required, false - update not required
     */
    public static boolean isUpdateRequired(Context context, Intent intent, Class<? extends BaseWidgetProvider> cls) {
        final String action = intent.getAction();
        if (action == null)
            return false;

        int appWidgetId = 0;
        SharedPreferences prefs = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);

        checkManualUpdate(prefs, intent, action);

        if (action.equalsIgnoreCase(AppWidgetManager.ACTION_APPWIDGET_UPDATE))
            return onActionAppwidgetUpdate(context, intent, prefs, cls);

        else {
            String acID = null;
            appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            if (appWidgetId != 0)
                acID = prefs.getString("widget_subscription_id_" + appWidgetId, "");

            if (acID == null)
                return true;

            int magicButton = -1;

            if (action.equalsIgnoreCase("widget.open.main.program.SIGN_IN"))
                magicButton = onActionSignIn(context, acID, appWidgetId);
            else if (action.equalsIgnoreCase("widget.open.main.program.DASHBOARD"))
                magicButton = onActionDashboard(context, acID, appWidgetId);
            else if (action.equalsIgnoreCase("widget.open.main.program.TOP_UP"))
                magicButton = onActionTopUp(context, acID, appWidgetId);

            if (magicButton != -1)
                startBaseAppActivity(context, magicButton, appWidgetId);
            return true;
        }
    }

    private static void checkSubscriptionInCurrentAccount(SubscriptionService subscriptionService, Context context, String acID, int appWidgetID, int currentAction) {
        new Thread(() -> subscriptionService.checkSubscriptionInCurrentAccount(context, acID, appWidgetID, currentAction)).start();
    }

    /**
     * Check and return the value for the magic button
     *
     * @param context     - Application Context
     * @param acID        - Check Account ID
     * @param appWidgetID - Widget ID
     * @return 0 (Authentication) if account ID is empty, -1 otherwise
     */
    private static int onActionSignIn(Context context, String acID, int appWidgetID) {
        if (acID.isEmpty()) {
            return 0;
        }
        AccountService.getInstance().checkAuthorized(context, appWidgetID);
        return -1;
    }

    /**
     * Check and return the value for the magic button
     *
     * @param context     - Application Context
     * @param acID        - Check Account ID
     * @param appWidgetID - Widget ID
     * @return 2 (Dashboard) if account ID is empty, -1 otherwise
     */
    private static int onActionDashboard(Context context, String acID, int appWidgetID) {
        if (acID.isEmpty()) {
            return 2;
        }
        checkSubscriptionInCurrentAccount(SubscriptionService.getInstance(), context, acID, appWidgetID, 2);
        return -1;
    }

    /**
     * Check and return the value for the magic button
     *
     * @param context     - Application Context
     * @param acID        - Check Account ID
     * @param appWidgetID - Widget ID
     * @return 1 (TopUp) if account ID is empty, -1 otherwise
     */
    private static int onActionTopUp(Context context, String acID, int appWidgetID) {
        if (acID.isEmpty()) {
            return 1;
        }
        checkSubscriptionInCurrentAccount(SubscriptionService.getInstance(), context, acID, appWidgetID, 1);
        return -1;
    }

    /**
     * Handle the system update action and return whether an update is required
     *
     * @param context      - Application Context
     * @param intent       - Intent for the provider class
     * @param preferences  - Shared Preferences
     * @param providerName - class of provider
     * @return true - update required, false - not required
     */
    private static boolean onActionAppwidgetUpdate(Context context, Intent intent, SharedPreferences preferences, Class<? extends BaseWidgetProvider> providerName) {
        if (!intent.getBooleanExtra("keyIsManualUpdate", false)) {
            int[] widgetsId = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
            Log.d(LOG_TAG, "System update array = " + Arrays.toString(widgetsId));
            /* If null, redraw all widgets of the class */
            if (widgetsId == null) {
                updateAllWidgetsByClass(context, providerName);
                return false;
            } else {
                List<Integer> result = getListOfNeedingUpdates(context, preferences, providerName, widgetsId);
                if (result.isEmpty()) {
                    Log.d(LOG_TAG, "Result list is empty");
                    return false;
                } else {
                    if (widgetsId.length != result.size()) {
                        int[] resultWidgetsId = new int[result.size()];
                        for (int i = 0, resultSize = result.size(); i < resultSize; i++) {
                            resultWidgetsId[i] = result.get(i);
                        }
                        Log.d(LOG_TAG, "Add to intent new array = " + Arrays.toString(resultWidgetsId));
                        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, resultWidgetsId);
                    }
                }
            }
        }
        return true;
    }

    private static List<Integer> getListOfNeedingUpdates(Context context, SharedPreferences preferences, Class<? extends BaseWidgetProvider> providerName, int[] idsArr) {
        long currentTime = System.currentTimeMillis();
        SharedPreferences.Editor prefs = preferences.edit();
        String provider = providerName.getSimpleName();
        boolean updatesAreSuspended = preferences.getBoolean("widget_is_update_suspend_" + provider, false);

        if (updatesAreSuspended) {
            prefs.putBoolean("widget_is_update_suspend_" + provider, false);
            prefs.apply();
        }

        List<Integer> resultIds = new ArrayList<>();
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);

        for (int i : idsArr) {
            long lastUpdateClickTime = preferences.getLong("widget_update_last_click_" + i, 0);
            if (updatesAreSuspended || currentTime - lastUpdateClickTime <= 60000) {
                Log.d(LOG_TAG, "Redraw only = " + i);
                updateWidgetByClass(context, widgetManager, providerName, i, false);
            } else {
                Log.d(LOG_TAG, "Add to update list = " + i);
                resultIds.add(i);
            }
        }
        return resultIds;
    }

    /**
     * Redraw all widgets of the given provider class
     *
     * @param context      - Application Context
     * @param providerName - class of provider
     */
    private static void updateAllWidgetsByClass(Context context, Class<? extends BaseWidgetProvider> providerName) {
        AppWidgetManager widgetManger = AppWidgetManager.getInstance(context);
        Map<Class<? extends BaseWidgetProvider>, int[]> map = getWidgetIds(context, widgetManger);

        int[] widgetsId = map.get(providerName);
        if (widgetsId != null) {
            for (int i : widgetsId) {
                updateWidgetByClass(context, widgetManger, providerName, i, false);
            }
        }
    }

    /**
     * Return true if widget is large
     *
     * @param code - Code of widget
     * @return true - is large, false - not
     */
    public static boolean isWidgetLarge(int code) {
        return code == 2 || code == 3;
    }


}
