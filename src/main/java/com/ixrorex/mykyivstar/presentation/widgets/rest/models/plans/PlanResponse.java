/*
 * Carries one subscription's tariff plan as Gson reads it: service groups keyed by string, the
 * plan's services and their current usages. Static helpers forward the expiry check, stored result
 * code and error recording to BaseResponse with the plan suffix. save also passes a language code
 * to BaseResponse. isSameLanguage compares a code stored in the subscription_pref preferences with
 * the app's current language, so a caller can tell whether the plan was stored in a different
 * language.
 */
package com.ixrorex.mykyivstar.presentation.widgets.rest.models.plans;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.ixrorex.mykyivstar.presentation.widgets.data_services.BaseResponse;
import com.ixrorex.mykyivstar.presentation.widgets.utils.LocaleUtils;

import java.util.Map;

public class PlanResponse extends BaseResponse {

    private final static String SPKEY_PLAN_INFO = "_PLAN_INFO";

    /**
     * Services and usages each carry a groupId string, and this map is keyed by strings.
     */
    private final Map<String, ServiceGroup> groups;
    private final ServiceResponse[] services;
    private final ServiceUsageResponse[] usages;

    public PlanResponse(Map<String, ServiceGroup> groups, ServiceResponse[] services,
                        ServiceUsageResponse[] usages) {
        this.groups = groups;
        this.services = services;
        this.usages = usages;
    }

    public Map<String, ServiceGroup> getGroups() {
        return groups;
    }

    public ServiceResponse[] getServices() {
        return services;
    }

    public ServiceUsageResponse[] getUsages() {
        return usages;
    }


    public static boolean isDataExpired(Context context, String id) {
        return isDataExpired(context, id, SPKEY_PLAN_INFO);
    }

    public static int getResult(Context context, String id) {
        return getResult(context, id, SPKEY_PLAN_INFO);
    }

    public static void onError(Context context, String id, int result) {
        BaseResponse.onError(context, id, SPKEY_PLAN_INFO, result);
    }

    /**
     * countryCode is forwarded as BaseResponse.save's fourth argument, where the balance and
     * subscription types pass null.
     */
    public void save(Context context, String id, String countryCode) {
        super.save(context, id, SPKEY_PLAN_INFO, countryCode);
    }

    public static PlanResponse restore(Context context, String id) {
        JsonElement jsonElement = BaseResponse.restore(context, id, SPKEY_PLAN_INFO);
        Gson gson = new Gson();
        return gson.fromJson(jsonElement, PlanResponse.class);
    }

    @Override
    public String toString() {
        return super.toJson();
    }

    public static boolean isSameLanguage(Context context, String id) {
        // Saved language code.
        SharedPreferences sharedPreferences = context.getSharedPreferences("subscription_pref",
                Context.MODE_PRIVATE);
        // The key is the id, then the plan suffix, then _CURRENT_LANGUAGE, for example
        // 123_PLAN_INFO_CURRENT_LANGUAGE. When nothing is stored, the literal undefined comes
        // back, so the result is false unless the current code is that same word.
        String localeCode = sharedPreferences.getString(id + SPKEY_PLAN_INFO
                + "_CURRENT_LANGUAGE", "undefined");

        // Client's current language code.
        String currentLC = LocaleUtils.getCurrentOrDefaultLanguage(context);

        // Example: stored uk with current uk gives true; stored uk with current en gives false.
        return currentLC.equals(localeCode);
    }

    public static String getSPKey() {
        return SPKEY_PLAN_INFO;
    }

}
