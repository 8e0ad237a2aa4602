/*
 * Base app widget provider whose subclasses supply the widget sizes: it maps each widget type code
 * to its init, normal and message layouts and root view id, and drives the update cycle. onUpdate
 * does nothing but queue the ids while the screen is off. It sends unconfigured widgets to the
 * setting-needed state, shows a progress spinner, limits manual refreshes to one per 30 seconds
 * and runs subscriptionService.updateInfo on a new thread; stopUpdateProgressAnimation later ends
 * the spinner and restores the click action. onReceive passes the two data actions to DataUtils
 * and forwards other broadcasts to the standard dispatch only when WidgetUtils.isUpdateRequired
 * agrees. Per-widget state lives in the "widget_pref" preferences under keys ending in the widget
 * id, and the nested classes read it to build the message, balance, bonus and update-time values
 * used for drawing.
 */
package com.ixrorex.mykyivstar.presentation.widgets.broadcast;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.util.Size;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;

import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.presentation.widgets.background_services.ScreenStateService;
import com.ixrorex.mykyivstar.presentation.widgets.background_services.UpdateResetService;
import com.ixrorex.mykyivstar.presentation.widgets.data_services.SubscriptionService;
import com.ixrorex.mykyivstar.presentation.widgets.rest.models.plans.ServiceUsageInfo;
import com.ixrorex.mykyivstar.presentation.widgets.utils.DataUtils;
import com.ixrorex.mykyivstar.presentation.widgets.utils.GraphicUtils;
import com.ixrorex.mykyivstar.presentation.widgets.utils.LocaleUtils;
import com.ixrorex.mykyivstar.presentation.widgets.utils.StringUtils;
import com.ixrorex.mykyivstar.presentation.widgets.utils.ThemeUtils;
import com.ixrorex.mykyivstar.presentation.widgets.utils.WidgetUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Behaviour here depends on the runtime subclass: getClass() is passed to
 * WidgetUtils.getWidgetTypeCode to choose the layout set, and to the WidgetUtils calls that queue
 * updates or set the setting-needed state.
 */
public class BaseWidgetProvider extends AppWidgetProvider {

    private static final String LOG_TAG = "W_BASE";
    /**
     * Outer key is the widget type code (0 to 3); each inner array maps the four layout-slot
     * constants below to resource ids. Built once when the class loads and only read afterwards.
     */
    private static final SparseArray<SparseIntArray> widgetLayoutIds = widgetLayoutIdsInit();
    /**
     * One instance shared by every provider subclass and by every update thread started in
     * onUpdate.
     */
    private static final SubscriptionService subscriptionService = SubscriptionService.getInstance();
    /**
     * Returned by getLayoutId when either the type code or the slot is missing, so callers see -1
     * instead of a resource id.
     */
    private static final int LAYOUT_UNDEFINED = -1;
    /**
     * These four values are keys into the inner arrays, not resource ids; the LAYOUT_ID slot holds
     * a view id (R.id) of the root view, which is used as the click target, while the other three
     * hold layout ids.
     */
    public static final int INIT_LAYOUT = 0;
    public static final int NORMAL_LAYOUT = 1;
    public static final int MESSAGE_LAYOUT = 2;
    public static final int LAYOUT_ID = 3;

    /**
     * Each size gets a fresh SparseIntArray, so the four entries never share or overwrite one
     * another's slots.
     */
    private static SparseArray<SparseIntArray> widgetLayoutIdsInit() {
        SparseArray<SparseIntArray> widgetLayoutIds = new SparseArray<>(4);
        SparseIntArray widgetLayoutId = new SparseIntArray(4);
///////////////////1x1////////////////////
        widgetLayoutId.put(INIT_LAYOUT, R.layout.widget_1x1_init);
        widgetLayoutId.put(NORMAL_LAYOUT, R.layout.widget_1x1_normal);
        widgetLayoutId.put(MESSAGE_LAYOUT, R.layout.widget_1x1_message);
        widgetLayoutId.put(LAYOUT_ID, R.id.layout_1x1);
        // The outer keys 0, 1, 2 and 3 have to be the codes WidgetUtils.getWidgetTypeCode
        // produces, because getLayoutIds looks them up with no translation.
        widgetLayoutIds.put(0, widgetLayoutId);
///////////////////2x1/////////////////////
        widgetLayoutId = new SparseIntArray(4);
        widgetLayoutId.put(INIT_LAYOUT, R.layout.widget_2x1_init);
        widgetLayoutId.put(NORMAL_LAYOUT, R.layout.widget_2x1_normal);
        widgetLayoutId.put(MESSAGE_LAYOUT, R.layout.widget_2x1_message);
        widgetLayoutId.put(LAYOUT_ID, R.id.layout_2x1);
        widgetLayoutIds.put(1, widgetLayoutId);
////////////////3x2//////////////////////
        widgetLayoutId = new SparseIntArray(4);
        widgetLayoutId.put(INIT_LAYOUT, R.layout.widget_3x2_init);
        widgetLayoutId.put(NORMAL_LAYOUT, R.layout.widget_3x2_normal);
        widgetLayoutId.put(MESSAGE_LAYOUT, R.layout.widget_3x2_message);
        widgetLayoutId.put(LAYOUT_ID, R.id.layout_3x2);
        widgetLayoutIds.put(2, widgetLayoutId);
////////////////4x1//////////////////////
        widgetLayoutId = new SparseIntArray(4);
        widgetLayoutId.put(INIT_LAYOUT, R.layout.widget_4x1_init);
        widgetLayoutId.put(NORMAL_LAYOUT, R.layout.widget_4x1_normal);
        widgetLayoutId.put(MESSAGE_LAYOUT, R.layout.widget_4x1_message);
        widgetLayoutId.put(LAYOUT_ID, R.id.layout_4x1);
        widgetLayoutIds.put(3, widgetLayoutId);
        return widgetLayoutIds;
    }

    public BaseWidgetProvider() {
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // All per-widget keys below are this name plus a suffix of the widget id, e.g.
        // "widget_current_status_" + 42.
        SharedPreferences sp = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        Log.d(LOG_TAG, "Received a request to update the list of widgets = " +
                Arrays.toString(appWidgetIds));
        // When the screen is off the whole request is deferred: the ids are put in the update
        // queue and no widget in the array is touched now.
        if (isScreenOff(context, sp, appWidgetIds)) return;
        LocaleUtils.setActualLocale(context);
        boolean isSharedPreferencesExist = WidgetUtils.isSharedPreferencesExist(context);
        // Called before the loop so the pre-O background service is started once per request, not
        // once per widget.
        checkUpdateService(context, isSharedPreferencesExist);
        for (int widgetId : appWidgetIds) {
            Log.d(LOG_TAG, "Updates allowed. Start update process with widget id [" + widgetId + "]");
            // The "" default makes requireNonNull a formality here; an empty id is what marks a
            // widget with no subscription chosen.
            String subscriptionId = Objects.requireNonNull(sp.getString("widget_subscription_id_" +
                    widgetId, ""));
            int widgetStatus = sp.getInt("widget_current_status_" + widgetId, -1);
            // With no settings at all, every widget is moved to the setting-needed state; the
            // check repeats for each id because it sits inside the loop.
            if(!isSharedPreferencesExist) {
                Log.d(LOG_TAG, "Settings have been deleted!");
                WidgetUtils.setAllWidgetsToSettingNeededState(context, appWidgetManager);
                continue;
            }
            // 10: setting needed, -1: no status stored yet
            if (widgetStatus == 10 ||
                    (subscriptionId.isEmpty() && widgetStatus == -1)) {
                Log.d(LOG_TAG, "Widget added without authorization and (or) settings. " +
                        "Widget settings may have been previously deleted. " +
                        "Widget is not yet configured");
                SharedPreferences.Editor editor = sp.edit();
                // Example: a widget with no stored id and status -1 lands here, and so does one
                // with status 10 even when an id is stored; neither gets a spinner or a network
                // request.
                WidgetUtils.setWidgetToSettingNeededState(context, editor, getClass(),
                        appWidgetManager, widgetId);
                continue;
            }
            // The flag is removed again by isUpdateIntervalExpired, so each tap counts as manual
            // for one update only.
            boolean isManualUpdate = sp.getBoolean("widget_is_manual_update_" + widgetId, false);
            Log.d(LOG_TAG, "Is manual update = " + isManualUpdate + "; widget id = " + widgetId);
            // The spinner starts before the throttle check, so a throttled manual tap still shows
            // progress until the delayed stop in isUpdateIntervalExpired hides it.
            startUpdateProgressAnimation(context, sp, appWidgetManager, widgetId, isManualUpdate);
            // This is a return, not a continue: once one widget is throttled, any later ids in
            // this array are not processed during this call.
            if (!isUpdateIntervalExpired(context, sp, appWidgetManager, widgetId, isManualUpdate))
                return;
            Log.d(LOG_TAG, "Starts a series of requests to update the widget. Id = " + widgetId);
            // The request runs off the main thread; widgetId and subscriptionId are captured per
            // loop pass, so each thread works on its own widget.
            new Thread(() -> subscriptionService.updateInfo(context, subscriptionId, widgetId)).start();
        }
    }

    /**
     * Only below Android O, and only when settings exist, is UpdateResetService started; on O and
     * later this method starts nothing.
     */
    private void checkUpdateService(Context context, boolean isSharedPreferencesExist) {
        if(isSharedPreferencesExist && Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            context.startService(new Intent(context, UpdateResetService.class));
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        if(WidgetUtils.isSharedPreferencesExist(context)) return;
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        Map<Class<? extends BaseWidgetProvider>, int[]> widgetIdsAll = WidgetUtils.getWidgetIds(context, appWidgetManager);
        boolean isAnyWidgetExist = false;
        for (Class<?> widgetProviderClass : widgetIdsAll.keySet()) {
            int[] widgetIds = widgetIdsAll.get(widgetProviderClass);
            // The provider's own class needs more than one id while any other class needs at least
            // one, so a single widget of this class alone does not set isAnyWidgetExist.
            if (widgetIds != null &&
                    ((widgetProviderClass.equals(getClass()) && widgetIds.length > 1) ||
                    (!widgetProviderClass.equals(getClass()) && widgetIds.length > 0))) {
                isAnyWidgetExist = true;
                break;
            }
        }
        if(!isAnyWidgetExist) {
            SharedPreferences sp = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
            sp.edit().apply();
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        WidgetUtils.deletePreferences(context, appWidgetIds);
    }

    /**
     * Swaps in the progress state for one widget. It returns early unless the stored layout code
     * is the normal or message layout, and it resets the layout to init for first and automatic
     * updates.
     */
    void startUpdateProgressAnimation(Context context, SharedPreferences sp, AppWidgetManager appWidgetManager, int widgetId, boolean isManualUpdate) {
        Class<? extends BaseWidgetProvider> widgetProviderClass = getClass();
        SparseIntArray widgetLayoutIds = getLayoutIds(widgetProviderClass);
        int initLayoutId = getLayoutId(widgetLayoutIds, BaseWidgetProvider.INIT_LAYOUT);
        int layoutViewId = getLayoutId(widgetLayoutIds, BaseWidgetProvider.LAYOUT_ID);
        // With no stored code the default is the init layout, which isLayoutInvalid rejects, so a
        // widget that has never stored a layout gets no spinner.
        int currentLayoutId = sp.getInt("widget_layout_code_" + widgetId, initLayoutId);
        if(isLayoutInvalid(currentLayoutId, widgetLayoutIds)) return;
        int widgetType = WidgetUtils.getWidgetTypeCode(widgetProviderClass);
        boolean isFirstUpdate = sp.getBoolean("widget_first_update_" +
                widgetId, true);
        // First or automatic updates store the init layout and clear the first-update flag; a
        // later automatic call then reads init, fails the check above and returns until a normal
        // or message code is stored again.
        if (isFirstUpdate || !isManualUpdate) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("widget_first_update_" + widgetId, false);
            editor.putInt("widget_layout_code_" + widgetId, initLayoutId);
            editor.apply();
        } else initLayoutId = currentLayoutId;
        RemoteViews widgetView = new RemoteViews(context.getPackageName(), initLayoutId);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // The layout is inflated locally only to see which views it contains, because RemoteViews
        // cannot be queried for its children.
        View layout = layoutInflater.inflate(widgetView.getLayoutId(), null);
        // Only layouts that contain imgLastUpdate get the progress views changed; any other layout
        // is pushed unchanged.
        boolean isInitLayout = layout.findViewById(R.id.imgLastUpdate) != null;
        if (isInitLayout) {
            int widgetBkgType = sp.getInt("widget_bkg_type_" + widgetId, 0);
            String currentThemeId = ThemeUtils.getCurrentThemeId(sp, widgetId);
            int updateProgressColor = ThemeUtils.getColorFromResources(context, currentThemeId,
                    widgetType, widgetBkgType, "update_indicator_active_state_color");
            GraphicUtils.setProgressColor(widgetView, R.id.prgUpdate, updateProgressColor);
            widgetView.setBoolean(R.id.prgUpdate, "setIndeterminate", true);
            widgetView.setInt(R.id.layoutUpdate, "setVisibility", View.VISIBLE);
            widgetView.setInt(R.id.imgUpdate, "setVisibility", View.GONE);
            // Removing the click intent keeps taps from firing while the update is running;
            // stopUpdateProgressAnimation can set it back.
            widgetView.setOnClickPendingIntent(layoutViewId, null);
        }
        // The widget is redrawn even when the progress views were skipped, so the layout switch to
        // init still takes effect.
        appWidgetManager.updateAppWidget(widgetId, widgetView);
    }

    /**
     * Static so that code without a provider instance (for example the delayed thread in
     * isUpdateIntervalExpired) can end the spinner; the class argument chooses both the layout set
     * and the broadcast receiver of the click.
     */
    static void stopUpdateProgressAnimation(Context context, SharedPreferences sp, AppWidgetManager appWidgetManager, int widgetId, Class<? extends BaseWidgetProvider> widgetProviderClass, boolean doActionViewClickable) {
        SparseIntArray widgetLayoutIds = getLayoutIds(widgetProviderClass);
        int initLayoutId = getLayoutId(widgetLayoutIds, BaseWidgetProvider.INIT_LAYOUT);
        int layoutViewId = getLayoutId(widgetLayoutIds, BaseWidgetProvider.LAYOUT_ID);
        // Uses the stored layout as is, unlike the start method, and applies the same validity
        // check.
        int currentLayoutId = sp.getInt("widget_layout_code_" + widgetId, initLayoutId);
        if(isLayoutInvalid(currentLayoutId, widgetLayoutIds)) return;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View layout = layoutInflater.inflate(currentLayoutId, null);
        boolean isInitLayout = layout.findViewById(R.id.imgLastUpdate) != null;
        // Layouts without imgLastUpdate have no progress views, so nothing is pushed for them.
        if (!isInitLayout) return;
        RemoteViews widgetView = new RemoteViews(context.getPackageName(), currentLayoutId);
        widgetView.setBoolean(R.id.prgUpdate, "setIndeterminate", false);
        widgetView.setInt(R.id.layoutUpdate, "setVisibility", View.GONE);
        widgetView.setInt(R.id.imgUpdate, "setVisibility", View.VISIBLE);
        // When true, a tap on the root view sends the dashboard action back to this provider class
        // as a broadcast.
        if (doActionViewClickable) {
            Intent actionIntent = new Intent(context, widgetProviderClass);
            actionIntent.setAction("widget.open.main.program.DASHBOARD");
            actionIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            actionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // widgetId is the request code, so each widget keeps a distinct PendingIntent instead
            // of replacing another widget's one with the same action.
            PendingIntent actionPendingIntent = PendingIntent.getBroadcast(context, widgetId, actionIntent, 0);
            widgetView.setOnClickPendingIntent(layoutViewId, actionPendingIntent);
        }
        appWidgetManager.updateAppWidget(widgetId, widgetView);
    }

    /**
     * Returns true for the init layout and for anything that is neither the normal nor the message
     * layout. Example: for an unknown type code all three lookups give -1 and the default current
     * id is -1 as well, so the result is true.
     */
    protected static boolean isLayoutInvalid(int currentLayoutId, SparseIntArray widgetLayoutIds) {
        int initLayoutId = getLayoutId(widgetLayoutIds, INIT_LAYOUT);
        int normalLayoutId = getLayoutId(widgetLayoutIds, NORMAL_LAYOUT);
        int messageLayoutId = getLayoutId(widgetLayoutIds, MESSAGE_LAYOUT);
        return currentLayoutId == initLayoutId ||
                (currentLayoutId != normalLayoutId && currentLayoutId != messageLayoutId);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) return;
        if(action.equals("ACTION_SUBSCRIPTION_FULL_INFO")) {
            DataUtils.receivedDataProcessing(context, intent);
        } else if(action.equals("ACTION_CHECK_AUTHORIZED")) {
            DataUtils.checkAuthorizedProcessing(context, intent);
        } else {
            // If isUpdateRequired says no, super.onReceive is skipped, so onUpdate, onDeleted and
            // onEnabled are not called for this broadcast either.
            if (!WidgetUtils.isUpdateRequired(context, intent, getClass())) return;
            super.onReceive(context, intent);
        }
    }

    /**
     * An unknown type code yields an empty array rather than null, so later getLayoutId calls fall
     * back to LAYOUT_UNDEFINED instead of throwing.
     */
    private static SparseIntArray getLayoutIds(int widgetTypeCode) {
        return widgetLayoutIds.get(widgetTypeCode, new SparseIntArray(0));
    }

    /**
     * Turns the provider class into its type code first; this is how subclasses find their own
     * layouts.
     */
    protected static SparseIntArray getLayoutIds(Class<? extends BaseWidgetProvider> widgetProviderClass) {
        int widgetTypeCode = WidgetUtils.getWidgetTypeCode(widgetProviderClass);
        return getLayoutIds(widgetTypeCode);
    }

    /**
     * Convenience for callers that already hold a type code, e.g. getLayoutId(2, INIT_LAYOUT)
     * looks up the 3x2 init layout.
     */
    protected static int getLayoutId(int widgetTypeCode, int layoutTypeCode) {
        SparseIntArray widgetLayoutIds = getLayoutIds(widgetTypeCode);
        return getLayoutId(widgetLayoutIds, layoutTypeCode);
    }

    /**
     * Missing slots return -1, never 0, so a missing layout can be told apart from a real resource
     * id.
     */
    protected static int getLayoutId(SparseIntArray widgetLayoutIds, int layoutTypeCode) {
        return widgetLayoutIds.get(layoutTypeCode, LAYOUT_UNDEFINED);
    }

    /**
     * While the screen is off, ScreenStateService is started and the ids are queued for later;
     * returns true so onUpdate stops.
     */
    private boolean isScreenOff(Context context, SharedPreferences sp, int[] appWidgetIds) {
        if(ScreenStateService.isScreenOff(context)) {
            Intent screenOffService = new Intent(context, ScreenStateService.class);
            // From Android O a service started from the background has to be started as a
            // foreground service; older versions use startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                context.startForegroundService(screenOffService);
            else
                context.startService(screenOffService);
            WidgetUtils.addWidgetToUpdateQueue(appWidgetIds, sp, getClass());
            return true;
        }
        return false;
    }

    /**
     * Returns false only for a manual tap within 30 seconds of the stored time. Every other case
     * stores now as the new time and returns true, so automatic updates also reset the 30-second
     * window.
     */
    private boolean isUpdateIntervalExpired(Context context, SharedPreferences sp, AppWidgetManager appWidgetManager, int widgetId, boolean isManualUpdate) {
        final long widgetUpdateLastClick = sp.getLong("widget_update_last_click_" +
                widgetId, 0);
        long currentDataTime = System.currentTimeMillis();
        SharedPreferences.Editor editor = sp.edit();
        if (isManualUpdate) {
            editor.remove("widget_is_manual_update_" + widgetId);
            editor.apply();
            long interval = currentDataTime - widgetUpdateLastClick;
            // Example: stored time 10:00:00.000 and a tap at 10:00:20.000 give 20000 ms, which is
            // under 30000, so the update is refused and the stored time is not moved.
            if (interval < 30000L){
                // The 1200 ms sleep lets the spinner show briefly before it is stopped on a
                // background thread, and the click action is restored.
                new Thread(()->{
                    SystemClock.sleep(1200);
                    stopUpdateProgressAnimation(context, sp, appWidgetManager, widgetId, getClass(), true);
                }).start();
                Log.d(LOG_TAG, "The minimum period before the next update has not yet expired.");
                return false;
            }
        }
        // Written for automatic and allowed manual updates alike; this is the time the next manual
        // tap is measured against.
        editor.putLong("widget_update_last_click_" + widgetId, currentDataTime);
        editor.apply();
        return true;
    }

    /**
     * The action views stay as set by the layout only for status 1; every other status hides both
     * of them.
     */
    protected static void setActionViewVisibility(int widgetStatus, RemoteViews widgetView) {
        if(widgetStatus != 1) {
            widgetView.setInt(R.id.imgAction, "setVisibility", View.GONE);
            widgetView.setInt(R.id.imgTouchAction, "setVisibility", View.GONE);
        }
    }

    /**
     * Pushes at once when doViewUpdate is set. Otherwise it pushes only for a newly added widget
     * and then blocks the calling thread for 2 s; with both flags false nothing is sent.
     */
    protected static void updateWidgetView(AppWidgetManager appWidgetManager, RemoteViews widgetView,
                                 int widgetId, boolean isWidgetAdded, boolean doViewUpdate) {
        if(doViewUpdate) appWidgetManager.updateAppWidget(widgetId, widgetView);
        else if(isWidgetAdded) {
            appWidgetManager.updateAppWidget(widgetId, widgetView);
            SystemClock.sleep(2000);
        }
    }

    /**
     * Status 8 gives the out-of-zone text, 9 and 11 give the top-up text, and every other status
     * gives null, which updateNotify treats as "hide the notice".
     */
    protected static String getMessageNotify(Resources resources, int widgetStatus) {
        String message = null;
        switch (widgetStatus) {
            case 8:
                message = resources.getString(R.string.out_of_zone);
                break;
            case 9:
            case 11:
                message = resources.getString(R.string.top_up_needed);
        }
        return message;
    }

    /**
     * A non-null message is packed into newOptions and drawn by the 3x2 or 4x1 provider; for type
     * codes 0 and 1 a non-null message leaves the views unchanged.
     */
    protected static void updateNotify(Context context, RemoteViews widgetView, Bundle newOptions, String messageNotify, int widgetTypeCode, int notifyTextColor, int notifyImageResId) {
        if (messageNotify != null) {
            newOptions.putInt("keyTextColor", notifyTextColor);
            newOptions.putString("keyMessage", messageNotify);
            newOptions.putInt("keyImageResId", notifyImageResId);
            // Only type codes 2 and 3 have a redrawNotify target here.
            if(widgetTypeCode == 2)
                WidgetProvider3X2.redrawNotify(context, widgetView, newOptions);
            else if(widgetTypeCode == 3)
                WidgetProvider4X1.redrawNotify(context, widgetView, newOptions);
        }
        else {
            // A null message hides the alert image and the notice text on every widget size.
            widgetView.setInt(R.id.imgNotifyAlert, "setVisibility", View.GONE);
            widgetView.setInt(R.id.imgNotifyText, "setVisibility", View.GONE);
        }
    }

    /**
     * True only when isSuccess is set and the status is none of 1, 2, 3, 5 or 12; e.g. (true, 8)
     * is true and (true, 3) is false.
     */
    protected static boolean isUpdateSuccess(boolean isSuccess, int widgetStatus) {
        return isSuccess && widgetStatus != 1 && widgetStatus != 2 && widgetStatus != 3
                && widgetStatus != 5 && widgetStatus != 12;
    }

    /**
     * Builds the message text, action label, action intent and width share for one status and
     * size. Common text comes first, and then the status's entry in messageSpecialResources may
     * rewrite it or add to it.
     */
    static class MessageProperties {
        private final Resources resources;
        /**
         * Each entry changes the given MessageProperties in place for one widget type code.
         */
        interface MessageSpecialResources {
            void dataModification(int widgetTypeCode, MessageProperties messageProperties);
        }
        /**
         * Keyed by widget status; a status with no entry keeps the common text and the default
         * width of 100.
         */
        private final static SparseArray<MessageProperties.MessageSpecialResources> messageSpecialResources = messageSpecialResourcesInit();
        private final String subscriptionId;
        private String textAction;
        private String intentAction;
        /**
         * Width share of the message area, read per size from integer resources; stays 100 when no
         * special entry sets it.
         */
        private int areaWidthPart;
        private StringBuilder textMessage;

        /**
         * For 2, 10 and 3 the common text already exists and the larger sizes only turn its line
         * breaks into spaces. For 5, 12 and 6 there is no common text, so the entry adds the whole
         * message.
         */
        private static SparseArray<MessageSpecialResources> messageSpecialResourcesInit() {
            SparseArray<MessageSpecialResources> widgetMessagesSpecialResources = new SparseArray<>();
            // Widget type codes: 0 - 1x1, 1 - 2x1, 2 - 3x2, 3 - 4x1
            // Sign in needed
            widgetMessagesSpecialResources.put(2,
                    (widgetTypeCode, messageProperties)->{
                        Resources resources = messageProperties.resources;
                        switch (widgetTypeCode) {
                            case 0:
                                messageProperties.areaWidthPart = resources.getInteger(R.integer.message_sign_out_width_1x1);
                                break;
                            case 1:
                                replaceNewLine(messageProperties.textMessage);
                                messageProperties.areaWidthPart = resources.getInteger(R.integer.message_sign_out_width_2x1);
                                break;
                            case 2:
                                replaceNewLine(messageProperties.textMessage);
                                messageProperties.areaWidthPart = resources.getInteger(R.integer.message_sign_out_width_3x2);
                                break;
                            case 3:
                                replaceNewLine(messageProperties.textMessage);
                                messageProperties.areaWidthPart = resources.getInteger(R.integer.message_sign_out_width_4x1);
                                break;
                        }
                    });

            // Setting needed
            widgetMessagesSpecialResources.put(10,
                    (widgetTypeCode, messageProperties)->{
                        Resources resources = messageProperties.resources;
                        switch (widgetTypeCode) {
                            case 0:
                                messageProperties.areaWidthPart = resources.getInteger(R.integer.message_setting_needed_width_1x1);
                                break;
                            case 1:
                                replaceNewLine(messageProperties.textMessage);
                                messageProperties.areaWidthPart = resources.getInteger(R.integer.message_setting_needed_width_2x1);
                                break;
                            case 2:
                                replaceNewLine(messageProperties.textMessage);
                                messageProperties.areaWidthPart = resources.getInteger(R.integer.message_setting_needed_width_3x2);
                                break;
                            case 3:
                                replaceNewLine(messageProperties.textMessage);
                                messageProperties.areaWidthPart = resources.getInteger(R.integer.message_setting_needed_width_4x1);
                                break;
                        }
                    });

            // Invalid number
            widgetMessagesSpecialResources.put(5,
                    (widgetTypeCode, messageProperties)->{
                        Resources resources = messageProperties.resources;
                        switch (widgetTypeCode) {
                            case 0:
                                messageProperties.textMessage.append(
                                        resources.getString(R.string.invalid_number_5_line));
                                messageProperties.areaWidthPart = resources.getInteger(R.integer.message_invalid_width_1x1);
                                break;
                            case 1:
                                messageProperties.textMessage.append(
                                        resources.getString(R.string.invalid_number_3_line));
                                messageProperties.areaWidthPart = resources.getInteger(R.integer.message_invalid_width_2x1);
                                break;
                            case 2:
                                messageProperties.textMessage.append(
                                        resources.getString(R.string.invalid_number_3_line));
                                messageProperties.areaWidthPart = resources.getInteger(R.integer.message_invalid_width_3x2);
                                break;
                            case 3:
                                messageProperties.textMessage.append(
                                        resources.getString(R.string.invalid_number_2_line));
                                messageProperties.areaWidthPart = resources.getInteger(R.integer.message_invalid_width_4x1);
                                break;
                        }
                    });

            // Incorrect account
            widgetMessagesSpecialResources.put(12,
                    (widgetTypeCode, messageProperties)->{
                        Resources resources = messageProperties.resources;
                        switch (widgetTypeCode) {
                            case 0:
                                messageProperties.textMessage.append(resources.getString(
                                        R.string.incorrect_account_4_line));
                                messageProperties.areaWidthPart = resources.getInteger(R.integer.message_incorrect_account_width_1x1);
                                break;
                            case 1:
                                messageProperties.textMessage.append(resources.getString(
                                        R.string.incorrect_account_2_line));
                                messageProperties.areaWidthPart = resources.getInteger(R.integer.message_incorrect_account_width_2x1);
                                break;
                            case 2:
                                messageProperties.textMessage.append(String.format(resources.getString(
                                        R.string.incorrect_account_4_line_id),
                                        messageProperties.subscriptionId));
                                messageProperties.areaWidthPart = resources.getInteger(R.integer.message_incorrect_account_width_3x2);
                                break;
                            case 3:
                                messageProperties.textMessage.append(String.format(resources.getString(
                                        R.string.incorrect_account_3_line_id),
                                        messageProperties.subscriptionId));
                                messageProperties.areaWidthPart = resources.getInteger(R.integer.message_incorrect_account_width_4x1);
                                break;
                        }
                    });

            // Not updated
            widgetMessagesSpecialResources.put(3,
                    (widgetTypeCode, messageProperties)->{
                        Resources resources = messageProperties.resources;
                        switch (widgetTypeCode) {
                            case 0:
                                messageProperties.areaWidthPart = resources.getInteger(R.integer.message_no_updated_width_1x1);
                                break;
                            case 1:
                                replaceNewLine(messageProperties.textMessage);
                                messageProperties.areaWidthPart = resources.getInteger(R.integer.message_no_updated_width_2x1);
                                break;
                            case 2:
                                replaceNewLine(messageProperties.textMessage);
                                messageProperties.areaWidthPart = resources.getInteger(R.integer.message_no_updated_width_3x2);
                                break;
                            case 3:
                                replaceNewLine(messageProperties.textMessage);
                                messageProperties.areaWidthPart = resources.getInteger(R.integer.message_no_updated_width_4x1);
                                break;
                        }
                    });

            // Blocked
            widgetMessagesSpecialResources.put(7,
                    (widgetTypeCode, messageProperties)->{
                        Resources resources = messageProperties.resources;
                        switch (widgetTypeCode) {
                            case 0:
                                messageProperties.areaWidthPart = resources.getInteger(R.integer.message_blocked_width_1x1);
                                break;
                            case 1:
                                messageProperties.areaWidthPart = resources.getInteger(R.integer.message_blocked_width_2x1);
                                break;
                            case 2:
                                replaceNewLine(messageProperties.textMessage);
                                messageProperties.areaWidthPart = resources.getInteger(R.integer.message_blocked_width_3x2);
                                break;
                            case 3:
                                replaceNewLine(messageProperties.textMessage);
                                messageProperties.areaWidthPart = resources.getInteger(R.integer.message_blocked_width_4x1);
                                break;
                        }
                    });

            // Status 4 reuses the handler for 7, so this line has to follow the put for 7; before
            // it, get(7) would return null.
            widgetMessagesSpecialResources.put(4,
                    widgetMessagesSpecialResources.get(7));

            // B2B
            widgetMessagesSpecialResources.put(6,
                    (widgetTypeCode, messageProperties)->{
                        Resources resources = messageProperties.resources;
                        switch (widgetTypeCode) {
                            case 0:
                                messageProperties.textMessage.append(resources.getString(
                                        R.string.b2b_message_4_line));
                                messageProperties.areaWidthPart = resources.getInteger(R.integer.message_b2b_width_1x1);
                                break;
                            case 1:
                                messageProperties.textMessage.append(resources.getString(
                                        R.string.b2b_message_2_line));
                                messageProperties.areaWidthPart = resources.getInteger(R.integer.message_b2b_width_2x1);
                                break;
                            case 2:
                                messageProperties.textMessage.append(resources.getString(
                                        R.string.b2b_message_2_line));
                                messageProperties.areaWidthPart = resources.getInteger(R.integer.message_b2b_width_3x2);
                                break;
                            case 3:
                                messageProperties.textMessage.append(resources.getString(
                                        R.string.b2b_message_2_line));
                                messageProperties.areaWidthPart = resources.getInteger(R.integer.message_b2b_width_4x1);
                                break;
                        }
                    });
            return widgetMessagesSpecialResources;
        }

        /**
         * Joins a multi-line text into one line, e.g. "Line one\nLine two" becomes "Line one Line
         * two".
         */
        private static void replaceNewLine(StringBuilder message) {
            replaceAll(message, "\n", " ");
        }

        /**
         * regex is compiled as a pattern, not used as literal text. The buffer is edited in place
         * while being searched, and each search restarts just after the inserted replacement.
         */
        private static void replaceAll(StringBuilder input, String regex, String replacement) {
            Matcher matcher = Pattern.compile(regex).matcher(input);
            int start = 0;
            while (matcher.find(start)) {
                input.replace(matcher.start(), matcher.end(), replacement);
                // Example: in "a\nb" the match is at 1, the buffer becomes "a b", and the next
                // search starts at 1 + 1 = 2, so the inserted text is never searched again.
                start = matcher.start() + replacement.length();
            }
        }

        /**
         * Leaves the subscription id empty; the status-12 messages for type codes 2 and 3 then
         * format with an empty id.
         */
        MessageProperties(Resources resources, int widgetStatus, int widgetTypeCode) {
            this.resources = resources;
            this.subscriptionId = "";
            this.textAction = null;
            this.intentAction = null;
            this.areaWidthPart = 100;
            textMessage = new StringBuilder();
            setResources(widgetStatus, widgetTypeCode);
        }

        MessageProperties(Resources resources, int widgetStatus, int widgetTypeCode, String subscriptionId) {
            this.resources = resources;
            this.subscriptionId = subscriptionId;
            this.textAction = null;
            this.intentAction = null;
            this.areaWidthPart = 100;
            textMessage = new StringBuilder();
            setResources(widgetStatus, widgetTypeCode);
        }

        private void setResources(int widgetStatus, int widgetTypeCode) {
            //Common resources
            setCommonResources(widgetStatus);
            //Special resources
            MessageSpecialResources messageSpecialResources = MessageProperties.messageSpecialResources.get(widgetStatus);
            // Special changes need the common text to be in place first, since the newline
            // replacement acts on it.
            if(messageSpecialResources != null)
                messageSpecialResources.dataModification(widgetTypeCode, this);
        }

        /**
         * Only statuses 2, 10 and 3 get an action label and intent action; 7 and 4 get only text.
         * Any other status leaves textMessage empty, so isMessageShow is false unless a special
         * entry adds text.
         */
        private void setCommonResources(int widgetStatus) {
            switch (widgetStatus) {
                case 2:
                    intentAction = "widget.open.main.program.SIGN_IN";
                    textAction = resources.getString(R.string.sign_action);
                    textMessage.append(resources.getString(R.string.sign));
                    break;
                case 10:
                    textAction = resources.getString(R.string.setting_action);
                    intentAction = AppWidgetManager.ACTION_APPWIDGET_CONFIGURE;
                    textMessage.append(resources.getString(R.string.setting));
                    break;
                case 3:
                    textAction = resources.getString(R.string.updated_action);
                    intentAction = AppWidgetManager.ACTION_APPWIDGET_UPDATE;
                    textMessage.append(resources.getString(R.string.update_error));
                    break;
                case 7:
                case 4:
                    textMessage.append(resources.getString(R.string.blocked_message));
            }
        }

        /**
         * Example: status 8 has neither common text nor a special entry, so the message is empty
         * and this returns false.
         */
        boolean isMessageShow() {
            return textMessage.length() != 0;
        }

        String getTextMessage() {
            return textMessage.toString();
        }

        String getTextAction() {
            return textAction;
        }

        String getIntentAction() {
            return intentAction;
        }

        int getAreaWidthPart() {
            return areaWidthPart;
        }

        @Override
        public String toString() {
            return "MessageProperties{" +
                    "textMessage=" + textMessage +
                    ", textAction='" + textAction + '\'' +
                    ", intentAction='" + intentAction + '\'' +
                    ", areaWidthPart=" + areaWidthPart +
                    '}';
        }
    }

    /**
     * Collects everything needed to draw one widget from its stored preferences: effective status,
     * size, title, balances, bonus and theme resource ids. When isValid is false, the other fields
     * are left unset.
     */
    static class WidgetProperties {
        private Size widgetSize;
        private String widgetTitle;
        private Map<String, Integer> resourcesIds;
        /**
         * Starts true and is cleared only for stored status 1.
         */
        private boolean isConnected = true;
        private int widgetStatus;
        private BalancesProperties balancesProperties;
        private BonusBalanceProperties bonusBalanceProperties;
        private boolean isValid;

        /**
         * The status can change twice here: a disconnected widget takes back a stored 11, 8 or 9
         * status, and later becomes 3 when there is no main balance or the layout is not the
         * normal one.
         */
        WidgetProperties(Context context, Resources resources, SharedPreferences sp, int widgetTypeCode, int widgetId) {
            widgetStatus = sp.getInt("widget_current_status_" + widgetId, -1);
            // 1: no connection
            if(widgetStatus == 1) {
                isConnected = false;
                int statusPrevious = sp.getInt("widget_last_status_" +
                        widgetId, -1);
                // Example: current status 1 with last status 9 gives status 9 with isConnected
                // false, so the top-up notice still shows while offline.
                if(statusPrevious == 11 ||
                        statusPrevious == 8 ||
                        statusPrevious == 9)
                    widgetStatus = statusPrevious;
            }
            // A widget that never stored a status is marked invalid and the constructor stops,
            // leaving size, balances, title and resources null.
            if(widgetStatus == -1) {
                isValid = false;
                return;
            }
            isValid = true;
            //Widget large
            boolean isWidgetLarge = WidgetUtils.isWidgetLarge(widgetTypeCode);
            //Widget size
            widgetSize = Objects.requireNonNull(getWidgetSize(resources, widgetTypeCode));
            //Widget balances
            Set<String> widgetKeysSelectedList = getSelectedServiceSet(sp, widgetStatus, widgetId);
            // The logged set is the one after getSelectedServiceSet applied its defaults, before
            // the 1x1 removal of the bonus key.
            Log.d(LOG_TAG, "Widget " + StringUtils.widgetTypeCodeToString(widgetTypeCode) +
                    " id =  [" + widgetId + "] must show: " + widgetKeysSelectedList);
            // Large widgets always show the main balance and ignore the selected services; smaller
            // ones use the selected set.
            if(isWidgetLarge)
                balancesProperties = new BalancesProperties(sp, resources, widgetId);
            else
                balancesProperties = new BalancesProperties(sp, resources, widgetKeysSelectedList,
                        widgetId);
            // Falls back to the init layout when no layout code is stored, the same default the
            // animation methods use.
            int initLayoutId = BaseWidgetProvider.getLayoutId(widgetTypeCode,
                    BaseWidgetProvider.INIT_LAYOUT);
            int currentLayoutId = sp.getInt("widget_layout_code_" + widgetId,
                    initLayoutId);
            // isLayoutNormal runs only when offline with a main balance; a layout id that is not a
            // resource would make getResourceEntryName throw Resources.NotFoundException.
            if(!isConnected && (!balancesProperties.isMainBalanceShow() ||
                    !isLayoutNormal(resources, currentLayoutId))) {
                widgetStatus = 3;
            }
            // 1x1 widget shows no bonus balance
            if(widgetTypeCode == 0)
                widgetKeysSelectedList.remove("bonus_balance");
            //Widget bonus balance
            bonusBalanceProperties = new BonusBalanceProperties(sp, resources, widgetKeysSelectedList, widgetId);
            //Widget title
            String subscriptionId = Objects.requireNonNull(sp.getString("widget_subscription_id_" + widgetId,
                    "000 000 00 00"));
            // With no stored id the default text is used for the title.
            widgetTitle = StringUtils.getWidgetTitle(subscriptionId, isWidgetLarge);
            //Resources
            int widgetBkgTypeCurrent = sp.getInt("widget_bkg_type_" + widgetId, 0);
            Map<String, Class<?>> resourcesNames = ThemeUtils.getRequiredResourcesList(widgetTypeCode);
            String currentThemeId = ThemeUtils.getCurrentThemeId(sp, widgetId);
            // Resource ids follow the widget's theme and background type, so two widgets of the
            // same size can resolve different resources.
            resourcesIds = ThemeUtils.getResourcesMapByTheme(context, currentThemeId, widgetTypeCode,
                    widgetBkgTypeCurrent, resourcesNames);
        }

        /**
         * Decides by the resource entry name, e.g. "widget_2x1_normal" is normal and
         * "widget_2x1_message" is not.
         */
        private static boolean isLayoutNormal(Resources resources, int layoutId) {
            return resources.getResourceEntryName(layoutId).endsWith("normal");
        }

        /**
         * Width depends on the size; height is the one-row value except for 3x2. Any other code
         * returns null, which the constructor turns into a NullPointerException.
         */
        private Size getWidgetSize(Resources resources, int widgetTypeCode) {
            int widgetWidth;
            int widgetHeight = Math.round(resources.getDimension(R.dimen.widget_height_Xx1));
            switch (widgetTypeCode) {
                case 0:
                    widgetWidth = Math.round(resources.getDimension(R.dimen.widget_width_1x1));
                    break;
                case 1:
                    widgetWidth = Math.round(resources.getDimension(R.dimen.widget_width_2x1));
                    break;
                case 2:
                    widgetWidth = Math.round(resources.getDimension(R.dimen.widget_width_3x2));
                    widgetHeight = Math.round(resources.getDimension(R.dimen.widget_height_3x2));
                    break;
                case 3:
                    widgetWidth = Math.round(resources.getDimension(R.dimen.widget_width_4x1));
                    break;
                default:
                    return null;
            }
            return new Size(widgetWidth, widgetHeight);
        }

        /**
         * Fills in defaults. An empty set, or one holding only the bonus key, gets the main
         * balance added and saved. With status 11 and no main balance, the in-memory set keeps
         * only the bonus key and gains the main balance, and that change is not saved.
         */
        static Set<String> getSelectedServiceSet(SharedPreferences sp, int widgetStatus, int widgetId) {
            // Copy: the set returned by SharedPreferences must not be modified
            Set<String> selectedList = new HashSet<>(Objects.requireNonNull(sp.getStringSet(
                    "widget_show_services_set_" + widgetId, new HashSet<>())));
            // Example: {"bonus_balance"} becomes {"bonus_balance", "main_balance"} and is written
            // back, so the bonus is never shown on its own.
            if ((selectedList.isEmpty() || (selectedList.size() == 1 &&
                    selectedList.contains("bonus_balance")))) {
                SharedPreferences.Editor editor;
                editor = sp.edit();
                selectedList.add("main_balance");
                editor.putStringSet("widget_show_services_set_" + widgetId,
                        selectedList);
                editor.apply();
            }
            // Example: status 11 with {"some_service", "bonus_balance"} returns {"bonus_balance",
            // "main_balance"}, so a widget that needs a top-up shows the main balance.
            if (widgetStatus == 11 &&
                    !selectedList.contains("main_balance")) {
                for (Iterator<String> iterator = selectedList.iterator(); iterator.hasNext(); ) {
                    String listName = iterator.next();
                    if(!listName.equals("bonus_balance"))
                        iterator.remove();
                }
                selectedList.add("main_balance");
            }
            return selectedList;
        }

        Size getWidgetSize() {
            return widgetSize;
        }

        String getWidgetTitle() {
            return widgetTitle;
        }

        Map<String, Integer> getResourcesIds() {
            return resourcesIds;
        }

        boolean isConnected() {
            return isConnected;
        }

        int getStatus() {
            return widgetStatus;
        }

        BalancesProperties getBalancesProperties() {
            return balancesProperties;
        }

        boolean isValid() {
            return isValid;
        }

        BonusBalanceProperties getBonusBalanceProperties() {
            return bonusBalanceProperties;
        }

        @Override
        public String toString() {
            return "WidgetProperties{" +
                    "widgetSize=" + widgetSize +
                    ", widgetTitle='" + widgetTitle + '\'' +
                    ", resourcesIds=" + resourcesIds +
                    ", isConnected=" + isConnected +
                    ", status=" + widgetStatus +
                    ", balancesProperties=" + balancesProperties +
                    ", bonusBalanceProperties=" + bonusBalanceProperties +
                    ", isValid=" + isValid +
                    '}';
        }
    }

    /**
     * Holds the main figure as three strings, integer part, fractional part with a leading comma
     * and unit, or as an empty array when there is nothing to show. The figure is the main balance
     * or the first selected service.
     */
    static class BalancesProperties {
        /**
         * isTopUpNeeded compares the integer part with this value, so 9 and below need a top-up
         * and 10 does not.
         */
        private static final int TOP_UP_THRESHOLD = 10;
        private final SharedPreferences sp;
        private final int widgetId;
        /**
         * Length is either 3 or 0; the getters return "" for the empty case rather than indexing
         * into it.
         */
        private String[] mainBalanceParts;

        /**
         * A selected main balance wins; otherwise the service with the greatest weight supplies
         * the figure.
         */
        BalancesProperties(SharedPreferences sp, Resources resources, Set<String> widgetKeysSelectedList, int widgetId) {
            this.sp = sp;
            this.widgetId = widgetId;
            if (widgetKeysSelectedList.contains("main_balance"))
                mainBalanceParts = getMainBalanceStrings(resources.getString(R.string.currency));
            else
                mainBalanceParts = getSelectedServiceStrings();
        }

        /**
         * Used for large widgets, which always show the main balance whatever services are
         * selected.
         */
        BalancesProperties(SharedPreferences sp, Resources resources, int widgetId) {
            this.sp = sp;
            this.widgetId = widgetId;
            mainBalanceParts = getMainBalanceStrings(resources.getString(R.string.currency));
        }

        String getIntegerPart() {
            if(mainBalanceParts.length == 3) return mainBalanceParts[0];
            else return "";
        }

        String getFractionalPart() {
            if(mainBalanceParts.length == 3) return mainBalanceParts[1];
            else return "";
        }

        String getUnit() {
            if(mainBalanceParts.length == 3) return mainBalanceParts[2];
            else return "";
        }

        /**
         * Parses the integer part; a service leftover that is not a whole number throws, is caught
         * and logged, and counts as no top-up. Example: "9" and "-5" give true, "10" gives false.
         */
        boolean isTopUpNeeded() {
            boolean isTopUpNeeded = false;
            try {
                if (mainBalanceParts.length == 3 &&
                        Integer.parseInt(Objects.requireNonNull(mainBalanceParts[0])) < TOP_UP_THRESHOLD)
                    isTopUpNeeded = true;
            } catch (NullPointerException | NumberFormatException e) {
                Log.d(LOG_TAG, e.toString());
            }
            return isTopUpNeeded;
        }

        /**
         * False after mainBalanceDisable or when no value was stored; WidgetProperties uses this
         * to switch a disconnected widget to status 3.
         */
        boolean isMainBalanceShow() {
            return mainBalanceParts.length > 0;
        }

        /**
         * Empties the parts array, so the getters return "" and isTopUpNeeded returns false from
         * then on.
         */
        void mainBalanceDisable() {
            mainBalanceParts = new String[]{};
        }

        /**
         * Takes the first entry of the weight-sorted list, so the service with the greatest weight
         * is shown.
         */
        private String[] getSelectedServiceStrings() {
            ArrayList<ServiceUsageInfo> serviceUsageInfos = getServiceUsageInfoList();
            if (!serviceUsageInfos.isEmpty()) {
                ServiceUsageInfo serviceUsageInfo = serviceUsageInfos.get(0);
                String[] selectedServiceParts = new String[3];
                // Splits only on a comma. Example: leftover "12,5" gives {"12", ",5", unit};
                // leftover "12" gives {"12", "", unit}.
                String[] leftoverParts = serviceUsageInfo.getLeftover().split(",");
                selectedServiceParts[0] = leftoverParts[0];
                selectedServiceParts[1] = leftoverParts.length > 1 ? "," + leftoverParts[1] : "";
                selectedServiceParts[2] = serviceUsageInfo.getUnit();
                return selectedServiceParts;
            }
            return new String[]{};
        }

        private String[] getMainBalanceStrings(String currency) {
            // -1E06F marks a missing balance value
            float balanceMain = sp.getFloat("widget_main_balance_" + widgetId, -1E06F);
            if (balanceMain != -1E06F) {
                // The float is widened to double first, e.g. 12.3f becomes 12.300000190734863, and
                // rounding to 2 places gives 12.30.
                BigDecimal bigDecimal = BigDecimal.valueOf(balanceMain)
                        .setScale(2, RoundingMode.HALF_UP);
                // toPlainString avoids exponent notation, so the split always finds one dot after
                // setScale(2). Example: 12.30 gives {"12", ",30", currency} and -5.5 gives {"-5",
                // ",50", currency}.
                String[] balanceParts = bigDecimal.toPlainString().split("\\.");
                return new String[]{balanceParts[0], "," + balanceParts[1], currency};
            } return new String[]{};
        }

        /**
         * Each stored string is parsed by ServiceUsageInfo; an empty or missing set gives an empty
         * list.
         */
        ArrayList<ServiceUsageInfo> getServiceUsageInfoList() {
            Set<String> widgetValuesServicesSet = Objects.requireNonNull(sp.getStringSet(
                    "widget_values_services_set_" + widgetId, new HashSet<>()));
            ArrayList<ServiceUsageInfo> serviceUsageInfoList = new ArrayList<>(widgetValuesServicesSet.size());
            for(String value : widgetValuesServicesSet) serviceUsageInfoList.add(new ServiceUsageInfo(value));
            // Sorted by weight from highest to lowest, so index 0 is the service with the greatest
            // weight.
            Collections.sort(serviceUsageInfoList, (o1, o2) -> o2.getWeight() - o1.getWeight());
            return serviceUsageInfoList;
        }

        @Override
        public String toString() {
            return "BalancesProperties{" +
                    "mainBalanceParts=" + Arrays.toString(mainBalanceParts) +
                    ", widgetId=" + widgetId +
                    '}';
        }
    }

    /**
     * Decides whether the bonus line is shown and builds its text when a stored value exists.
     */
    static class BonusBalanceProperties {
        private boolean isShowBonusBalance;
        private String bonusBalance;

        /**
         * The bonus is shown only if its key is selected and a value is stored; the same
         * missing-value marker as the main balance turns display off.
         */
        BonusBalanceProperties(SharedPreferences sp, Resources resources, Set<String> widgetKeysSelectedList, int widgetId) {
            isShowBonusBalance = widgetKeysSelectedList.contains("bonus_balance");
            bonusBalance = null;
            if (isShowBonusBalance) {
                float bonusBalanceValue = sp.getFloat("widget_bonus_balance_" + widgetId, -1E06F);
                if(bonusBalanceValue == -1E06F) isShowBonusBalance = false;
                else {
                    // Example: 3.5f becomes "3.50", then "3,50", and the text is "+ 3,50" followed
                    // by the bonus suffix string.
                    String bonusBalanceValueStr = BigDecimal.valueOf(bonusBalanceValue)
                            .setScale(2, RoundingMode.HALF_UP)
                            .toPlainString().replace('.', ',');
                    bonusBalance = "+ " + bonusBalanceValueStr +
                            resources.getString(R.string.bonus_str);
                }
            }
        }

        boolean isShowBonusBalance() {
            return isShowBonusBalance;
        }

        String getBonusBalance() {
            // Returns null whenever display is off, even if a text was built before
            // bonusBalanceDisable.
            if(isShowBonusBalance) return bonusBalance;
            else return null;
        }

        /**
         * The built text is kept, but getBonusBalance returns null from now on.
         */
        void bonusBalanceDisable() {
            isShowBonusBalance = false;
        }

        @Override
        public String toString() {
            return "BonusBalanceProperties{" +
                    "isShowBonusBalance=" + isShowBonusBalance +
                    ", bonusBalance='" + bonusBalance + '\'' +
                    '}';
        }
    }

    /**
     * Produces the time text shown on a widget: the current time when connected, otherwise the
     * last data update time, switching to a date format when that update is over a day old.
     */
    static class UpdateTime {
        private final long currentUpdateTime;
        private final String currentUpdateTimeText;
        private final String previousUpdateTimeText;
        /**
         * One day in milliseconds, 86,400,000, which fits in an int.
         */
        static final int UPDATE_ALERT_DELAY = 24 * 60 * 60 * 1000;
        private final boolean isLastUpdateExpired;
        private final boolean isConnected;

        /**
         * Both texts use the app locale; a missing stored time defaults to now, so a widget with
         * no recorded update is never marked expired.
         */
        UpdateTime(Context context, SharedPreferences sp, boolean isConnected, int widgetId) {
            this.isConnected = isConnected;
            Locale locale = LocaleUtils.getCurrentLocale(context);
            currentUpdateTime = System.currentTimeMillis();
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", locale);
            currentUpdateTimeText = sdf.format(new Date(currentUpdateTime));
            long lastUpdateTime = sp.getLong("widget_last_time_update_data_" + widgetId,
                    currentUpdateTime);
            // Example: a last update 25 hours ago is more than 86,400,000 ms old, so the previous
            // time is shown as day and month and the expired flag is set; at 23 hours it stays
            // "HH:mm".
            if((currentUpdateTime - lastUpdateTime) > UPDATE_ALERT_DELAY) {
                sdf = new SimpleDateFormat("d MMM", locale);
                this.isLastUpdateExpired = true;
            }
            else isLastUpdateExpired = false;
            // sdf is the hour format unless the branch above replaced it, so the format chosen
            // there applies only to the previous-time text.
            previousUpdateTimeText = sdf.format(new Date(lastUpdateTime));
        }

        boolean isLastUpdateExpired() {
            return isLastUpdateExpired;
        }

        /**
         * Connected widgets show when this update ran; disconnected ones show when data was last
         * received.
         */
        String getUpdateTimeText() {
            if(isConnected) return currentUpdateTimeText;
            else return previousUpdateTimeText;
        }

        long getCurrentUpdateTime() {
            return currentUpdateTime;
        }
    }
}
