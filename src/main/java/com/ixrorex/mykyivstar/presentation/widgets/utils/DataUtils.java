/*
 * Turns the stored results of widget data requests (subscription, main balances, plan) into
 * per-widget entries in the "widget_pref" SharedPreferences, each key suffixed with the widget id,
 * and then asks WidgetUtils to redraw that widget or open the app. receivedDataProcessing drives
 * the flow: it resolves the subscription status first, and only for a few statuses does it go on
 * to balances and then the plan, stopping at the first nonzero result. The bits of a result code
 * above the low 16 select a widget status through getStatusByErrorCode. Services chosen for
 * display are stored as pipe-separated strings built from SERVICE_INFO_PATTERN.
 */
package com.ixrorex.mykyivstar.presentation.widgets.utils;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.presentation.widgets.rest.models.account.AccountResponse;
import com.ixrorex.mykyivstar.presentation.widgets.rest.models.balances.MainBalanceResponse;
import com.ixrorex.mykyivstar.presentation.widgets.rest.models.plans.PlanResponse;
import com.ixrorex.mykyivstar.presentation.widgets.rest.models.plans.ServiceGroup;
import com.ixrorex.mykyivstar.presentation.widgets.rest.models.plans.ServiceResponse;
import com.ixrorex.mykyivstar.presentation.widgets.rest.models.plans.ServiceUsageResponse;
import com.ixrorex.mykyivstar.presentation.widgets.rest.models.subscriptions.PartialSubscription;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class DataUtils {
    private static final String LOG_TAG = "DATA_UTILS";
    /**
     * Fields are service name, initial volume, remaining text, unit label and weight; for example
     * a "sec" service with 6000 initial and 2400 left gives "Name|100|40|<time unit
     * label>|weight".
     */
    public static final String SERVICE_INFO_PATTERN = "%s|%d|%s|%s|%d";

    private DataUtils() {
    }


    /**
     * Entry point after a data request finishes: the intent must carry the provider Class, the
     * widget id and the subscription id. Preference writes are staged on one shared editor and
     * applied by the helpers.
     */
    public static void receivedDataProcessing(Context appContext, Intent receivedIntent){

        SharedPreferences sharedPreferences =  appContext.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();


        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(appContext);
        Class<?> widgetProviderClass = (Class<?>) receivedIntent.getSerializableExtra("KEY_PROVIDER_CLASS");
        int widgetID = receivedIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        String subscription_id =  receivedIntent.getStringExtra("KEY_SUBSCRIPTION_ID");

        // The subscription status is resolved and saved before anything else because both branches
        // below decide on it; it can be -1 for an unknown state.
        int currentStatus = subscriptionProcessing(appContext, sharedPreferences, editor,
                subscription_id, widgetID);

        // A missing reason code defaults to 3, the data path; any other code either only redraws
        // (status 12) or opens the main app with that code.
        int widgetErrorCode = receivedIntent.getIntExtra("KEY_REASON_CODE", 3);
        if(widgetErrorCode == 3) {
            // Balances and plan are loaded only for active, awaiting top-up, roaming and top-up pending states
            if(currentStatus!=0 &&
                    currentStatus!=11 &&
                    currentStatus!=8 &&
                    currentStatus!=9) {
                WidgetUtils.updateWidgetByClass(appContext, appWidgetManager, widgetProviderClass, widgetID);
                return;
            }
            int currentErrorCode = mainBalancesProcessing(appContext,
                    editor, subscription_id, widgetID);
            // The high bits carry the global error code
            int errorStatus = ~0xffff & currentErrorCode;
            // The test uses the full code, so an error carried only in the low 16 bits still stops
            // here; its masked value is then 0, which maps to the generic status 1. For example
            // 0x20005 masks to 131072 and gives status 2.
            if(currentErrorCode!=0){
                int widgetStatus = getStatusByErrorCode(errorStatus);
                saveWidgetStatus(widgetStatus,widgetID,  sharedPreferences, editor);
                // saveWidgetStatus only stages changes, so they must be applied here before the
                // redraw reads them.
                editor.apply();
                WidgetUtils.updateWidgetByClass(appContext, appWidgetManager, widgetProviderClass, widgetID);
                return;
            }
            // Plan processing opens its own editor for the service values; a failing status is
            // still written through the shared editor below.
            currentErrorCode = subscriptionPlanProcessing(appContext,sharedPreferences,
                    subscription_id, widgetID);
            errorStatus = ~0xffff & currentErrorCode;
            if(currentErrorCode!=0) {
                int widgetStatus = getStatusByErrorCode(errorStatus);
                saveWidgetStatus(widgetStatus,widgetID,  sharedPreferences, editor);
                editor.apply();
            }
            // The redraw happens whether or not the plan step succeeded, so balances saved earlier
            // are shown either way.
            WidgetUtils.updateWidgetByClass(appContext, appWidgetManager, widgetProviderClass, widgetID);

        } else if(currentStatus==12){
                Log.d(LOG_TAG,"startBaseAppActivity call denied");
                WidgetUtils.updateWidgetByClass(appContext, appWidgetManager,
                        widgetProviderClass, widgetID);
        }
        else {
            Log.d(LOG_TAG,"startBaseAppActivity call allowed");
            WidgetUtils.startBaseAppActivity(appContext, widgetErrorCode, widgetID);
        }
    }



    /**
     * Stages the status on the editor without applying it. A generic error (status 1) keeps a
     * previous status of 11, 8 or 9 as the last status, while any other status clears it, so that
     * last status only survives a run of generic errors.
     */
    private static void saveWidgetStatus(int widgetStatus, int widgetID, SharedPreferences sharedPreferences, SharedPreferences.Editor editor) {
        if(widgetStatus==1){
            // Remember the previous special state before it is replaced by a generic error
            int current =  sharedPreferences.getInt("widget_current_status_"+widgetID,-1);
            if(current==11|| current==8
             || current==9)
                editor.putInt("widget_last_status_"+widgetID, current);
        }
        else {
            editor.remove("widget_last_status_"+widgetID);
        }
        editor.putInt("widget_current_status_"+widgetID, widgetStatus);
    }

    /**
     * Returns the widget status and stages the subscription type and name. On success the stored
     * subscription is restored, and requireNonNull throws if it is absent; on failure the status
     * comes from the masked error code.
     */
    private static int subscriptionProcessing(Context appContext, SharedPreferences sharedPreferences, SharedPreferences.Editor editor, String subscription_id, int widgetID) {
        int subscriptionErrorCode = PartialSubscription.getResult(appContext, subscription_id);
        // Keeps only bits 16 and up; for example 0x20003 becomes 0x20000 (131072), which maps to
        // status 2.
        int globalErrorCode = subscriptionErrorCode & ~0xffff ;
        int subscriptionType = -1;
        String subscriptionName = null;
        int widgetStatus;

        if(subscriptionErrorCode== 0){
            PartialSubscription partialSubscription =
                    Objects.requireNonNull(PartialSubscription.restore(appContext, subscription_id));
            Log.d(LOG_TAG,"Partial subscription = " + partialSubscription);
            String subscriptionState = partialSubscription.getState();
            widgetStatus = getStatusBySubscriptionState(subscriptionState);
            subscriptionType = partialSubscription.getTypeCode();
            subscriptionName = partialSubscription.getName();
        }
        else {
            widgetStatus = getStatusByErrorCode(globalErrorCode);
        }
        // -1 and null mean nothing was read, so the values stored by an earlier refresh stay in
        // place.
        if(subscriptionType!=-1)
            editor.putInt("widget_subscription_type_"+widgetID, subscriptionType);
        if(subscriptionName!=null)
            editor.putString("widget_subscription_name_"+widgetID, subscriptionName);

        // An unknown state (-1) is not saved; it is still returned, and since it is not one of 0,
        // 11, 8 or 9 the caller redraws without loading balances.
        if(widgetStatus!=-1) {
            saveWidgetStatus(widgetStatus, widgetID,  sharedPreferences, editor);
        }
        // Applying here also commits anything already staged on the shared editor.
        editor.apply();

        return widgetStatus;
    }

    /**
     * Only a zero result writes balances, so after a failure the widget keeps the previous values.
     * Null amounts are stored as 0, and converting to float can drop precision from the
     * BigDecimal.
     */
    private static int mainBalancesProcessing(Context appContext, SharedPreferences.Editor editor,
                                              String subscription_id, int widgetID) {
        int currentErrorCode = MainBalanceResponse.getResult(appContext, subscription_id);
        if(currentErrorCode == 0) {
            MainBalanceResponse balances = Objects.requireNonNull(MainBalanceResponse
                    .restore(appContext, subscription_id));
            Log.d(LOG_TAG,"Balance = " + balances);

            BigDecimal mainBalanceValue = balances.getMainBalance();
            float mainBalance = mainBalanceValue==null? 0:mainBalanceValue.floatValue();
            editor.putFloat("widget_main_balance_"+ widgetID, mainBalance);

            BigDecimal referralBalanceValue = balances.getBonusBalance();
            float referralBalance = referralBalanceValue==null? 0:referralBalanceValue.floatValue();
            editor.putFloat("widget_bonus_balance_"+ widgetID, referralBalance);
            editor.apply();
        }
        return currentErrorCode;
    }

    /**
     * Reads the group ids chosen for this widget and writes one formatted string for each that can
     * be resolved, replacing the whole values set; ids that are hidden or lack usage data drop
     * out.
     */
    private static int subscriptionPlanProcessing(Context appContext, SharedPreferences sharedPreferences,
                                                  String subscription_id, int widgetID) {
        int currentErrorCode = PlanResponse.getResult(appContext, subscription_id);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if(currentErrorCode== 0){
            PlanResponse planResponse = Objects.requireNonNull(
                    PlanResponse.restore(appContext, subscription_id));
            Log.d(LOG_TAG,"Plan = " + planResponse);

            ServiceResponse[] services = planResponse.getServices();
            ServiceUsageResponse[] usages = planResponse.getUsages();
            Map<String, ServiceGroup> groups = planResponse.getGroups();

            Set<String> stringSet =
                    sharedPreferences.getStringSet("widget_show_services_set_"+widgetID, new HashSet<>());
            Set<String> widgetSet = new HashSet<>();
            // getStringSet returns the given empty default when the key is missing; this check
            // guards the null it can still return.
            if(stringSet!=null) {
                for (String record : stringSet) {
                    String service = getServiceInfoStr(appContext, services, usages, groups, record);
                    if (service != null) {
                        widgetSet.add(service);
                    }
                }
            }

            editor.putStringSet("widget_values_services_set_"+widgetID, widgetSet);
            editor.apply();

        }
        return currentErrorCode;
    }


    /**
     * Uses the first service whose group id matches; an initial volume of -1 yields null (skip the
     * record), and no match yields 0.
     */
    private static Long getInitServiceVolume(ServiceResponse[] services, String record) {
        Long value = null;
        for(ServiceResponse service:services){
            if(record.equals(service.getGroupId())) {
                value = service.getInitialVolume();
                // -1 marks a service that is not shown
                if(value.equals(-1L)) {
                    return null;
                }
                break;
            }
        }
        // No matching service leaves value null, which is turned into 0 so the record is still
        // shown.
        value = value==null?0:value;
        return value;
    }


    /**
     * Returns null when the service is hidden or no usage gives both a unit and a name; otherwise
     * it formats the entry with the initial volume and the summed usage.
     */
    private static String getServiceInfoStr(Context context, ServiceResponse[] responses,
                                            ServiceUsageResponse[] usages,
                                            Map<String, ServiceGroup> groups,
                                            String record) {
        Long initVolume = getInitServiceVolume(responses, record);
        if(initVolume==null) {
            return null;
        }
        ServiceInfo serviceInfo = new ServiceInfo(usages, groups, record);

        if(serviceInfo.unit ==null || serviceInfo.serviceName==null)
            return null;
        else {
            return formatServiceInfoStr(context, serviceInfo.serviceName, initVolume,
                    serviceInfo.leftover, serviceInfo.unit, serviceInfo.weight, record);
        }
    }


    /**
     * Gathers every usage whose group id equals the record: the unit, name and weight come from
     * the first match, while leftovers are summed over all matches, for example 300 and 200 give
     * 500. With no match all fields stay null or 0.
     */
    private static class ServiceInfo{
        private Long leftover;
        private String unit;

        private String serviceName;
        private int weight;

        ServiceInfo(ServiceUsageResponse[] usages, Map<String, ServiceGroup> groups, String record) {
            leftover = null;
            unit =null;
            serviceName = null;
            weight = 0;

            for(ServiceUsageResponse usage:usages){
                if(record.equals(usage.getGroupId())) {
                    unitUpdate(usage);
                    nameAndWeightUpdate(groups, usage, record);
                    leftoverUpdate(usage);
                }
            }
        }

        private void unitUpdate(ServiceUsageResponse usage){
            if(this.unit ==null){
                this.unit = usage.getUnits();
            }
        }

        private void nameAndWeightUpdate(Map<String, ServiceGroup> groups,
                                         ServiceUsageResponse usage, String record) {
            if(this.serviceName ==null) {
                ServiceGroup group = groups==null?null:groups.get(record);
                // The group's name is preferred over the usage's own name; without a group entry
                // the weight stays 0.
                this.serviceName = group==null?usage.getName():group.getName();
                this.weight = group==null?0:group.getWeight();
            }
        }

        private void leftoverUpdate(ServiceUsageResponse usage){
            // Starts the sum at 0 on the first matching usage so that null keeps meaning no usage
            // was found.
            if(this.leftover ==null){
                this.leftover = 0L;
            }
            this.leftover += usage.getLeftover();
        }

    }


    private static String formatServiceInfoStr(Context appContext, String serviceName,
                                               Long initVolume, Long leftover, String unit,
                                               int weight, String record) {
        String remainingStr="";
        String unitDimension = unit;
        // Raises the initial volume to the leftover so the total is never shown below what
        // remains.
        if(initVolume<leftover){
            initVolume = leftover;
        }
        // "sec" turns both values into minutes with truncating division (6000 and 2400 give 100
        // and 40). "kb" turns only the initial volume into MB, while the leftover, clamped at 0,
        // is formatted by getMBfromKb. "unit" picks SMS or MMS from the record id. Any other unit
        // leaves the remaining text empty and the raw unit as the label.
        switch (unit) {
            case "sec":
                initVolume /= 60;
                leftover /= 60;
                remainingStr = Long.toString(leftover);
                unitDimension = appContext.getResources().getString(R.string.time_unit);
                break;
            case "kb":
                initVolume /= 1024;
                leftover = leftover < 0 ? 0 : leftover;
                remainingStr = getMBfromKb(appContext, leftover);
                unitDimension = appContext.getResources().getString(R.string.data_unit);

                break;
            case "unit":
                remainingStr = Long.toString(leftover);
                unitDimension =  record.contains("sms")?"SMS":record.contains("mms")?"MMS":
                        appContext.getResources().getString(R.string.pcs_unit);
                break;
        }

        // The locale affects only the number formatting of %d here; the remaining text was already
        // formatted.
        return String.format( LocaleUtils.getCurrentLocale(appContext), SERVICE_INFO_PATTERN , serviceName, initVolume,
                remainingStr, unitDimension, weight);
    }

    /**
     * If the account request succeeded, it sends an update broadcast for just this widget to its
     * provider, marked as a manual update; otherwise it opens the main app with code 0 so the user
     * can log in.
     */
    public static void checkAuthorizedProcessing(Context context, Intent intent) {
        int widgetID = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
        Class<?> widgetProviderClass = (Class<?>) intent.getSerializableExtra("KEY_PROVIDER_CLASS");

        int error = AccountResponse.getResult(context);
        if(error==0) {
            Intent metaInt = new Intent(context, widgetProviderClass);
            metaInt.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            metaInt.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widgetID});
            metaInt.putExtra("keyIsManualUpdate", true);
            metaInt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.sendBroadcast(metaInt);
            Log.d(LOG_TAG,"Login was done, update the widget (id = "+widgetID+")");
        }
        else{
            Log.d(LOG_TAG,"Widget still not authorized (id = "+widgetID+") call the app.");
            WidgetUtils.startBaseAppActivity(context, 0, widgetID);
        }
    }


    /**
     * Maps the API subscription state to a widget status; null is treated as an empty string and,
     * like any unlisted state, gives -1.
     */
    private static int getStatusBySubscriptionState(String subscriptionState) {
        int retVal;
        if(subscriptionState==null){
           subscriptionState = "";
        }
        switch (subscriptionState) {
            case "active" :
            case "migration" :
                retVal = 0;
                break;
            case "b2b":
                retVal = 6;
                break;
            case "blocked":
            case "temp_suspended":
            case "suspended_document_needed":
            case "document_needed":
                retVal = 7;
                break;
            case "blocked_await_top_up":
                retVal = 11;
                break;
            case "topup_pending":
            case "first_topup_pending":
                retVal = 9;
                break;
            case "home_zone_roaming_expired":
            case "home_zone_roaming":
                retVal = 8;
                break;
            case "invalid":
                retVal = 5;
                break;
            default :
              retVal = -1;
        }
        return retVal;
    }

    /**
     * The handled codes are multiples of 0x10000: 0x20000 and 0x40000 give 2, 0x60000 gives 4,
     * 0x80000 gives 6, 0x90000 gives 5, 0xA0000 gives 7 and 0xC0000 gives 12. Every other value, 0
     * included, gives the generic status 1.
     */
    private static int getStatusByErrorCode(int globalErrorCode) {
        int widgetStatus;
        Log.d(LOG_TAG, StringUtils.errorCodeToString(globalErrorCode));
        switch (globalErrorCode) {
            case 131072:
            case 262144:
                widgetStatus = 2;
                break;
            case 393216:
                    widgetStatus = 4;
                break;
            case 524288:
                        widgetStatus = 6;
                break;
            case 589824:
                    widgetStatus = 5;
                break;
            case 655360:
                    widgetStatus = 7;
                break;
            case 786432:
                        widgetStatus = 12;
                break;
            default:
                widgetStatus = 1;
        }
        return widgetStatus;
    }


    /**
     * Converts kilobytes to megabytes, whole numbers from 1 MB up and two decimals below that:
     * 1536 becomes "2" (half-up rounding of 1.5) and 512 becomes "0,50". Any dot the locale
     * produces is replaced by a comma.
     */
    private static String getMBfromKb(Context appContext, long data_remaining) {
        String data_Remaining;
        float remaining_data = ((float) data_remaining / 1024);
        String pattern;
        if (remaining_data >= 1) {
            pattern = "%.0f";
        } else {
            pattern = "%.2f";
        }
        data_Remaining = String.format(LocaleUtils.getCurrentLocale(appContext), pattern, remaining_data).replace('.', ',');
        return data_Remaining;
    }

    /**
     * Increments a counter kept on the intent itself, keyed by its action, so each action is
     * counted separately. The first two calls return true (counter 1 and 2) and the third returns
     * false, which allows two repeats.
     */
    public static boolean isRepeatRequestNeeded(Intent intent) {
        String repeatKey = "REPEAT_COUNTER_"+intent.getAction();
        int counter = intent.getIntExtra(repeatKey, 0) + 1;
        intent.putExtra(repeatKey, counter);
        return (counter < 3) ;
    }
}
