/*
 * Persists the outcome of each kind of REST request in the "subscription_pref" preferences. The
 * key is an optional subscription id followed by a type key, with suffixes for the result code,
 * last update time and language. Request code calls save on success or onError on failure,
 * handlers read getResult, and isDataExpired uses the stored time to decide whether a new request
 * is needed. Account and login entries keep only a result code; subscription list entries add a
 * timestamp; other types also cache their own Gson JSON, which restore parses back.
 */
package com.ixrorex.mykyivstar.presentation.widgets.data_services;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ixrorex.mykyivstar.presentation.widgets.rest.models.account.AccountResponse;
import com.ixrorex.mykyivstar.presentation.widgets.rest.models.account.LoginResponse;
import com.ixrorex.mykyivstar.presentation.widgets.rest.models.plans.PlanResponse;
import com.ixrorex.mykyivstar.presentation.widgets.rest.models.subscriptions.SubscriptionResponse;

public class BaseResponse {
    private static final String LOG_TAG = "BASE_RESPONSE";
    private static final String LOG_DATA_FOR_KEY = "Data for key ";
    private static final String LOG_SUBSCRIPTION_ID = ", subscriptionId = ";

    public static boolean isDataExpired(Context context, String subscriptionId, String SPKey) {
        SharedPreferences sp = context.getSharedPreferences("subscription_pref", Context.MODE_PRIVATE);
        String actualSPKey = subscriptionId == null ? SPKey : subscriptionId + SPKey;
        long lastUpdateDate = sp.getLong(actualSPKey + "_LAST_UPDATE", 0L);

        // With no stored time the default 0 makes data always expired. Example: saved at t and
        // checked at t+45000 ms gives 45000, not above 60000, so the data is fresh; at t+61000 it
        // is expired.
        boolean isDataExpired = System.currentTimeMillis() - lastUpdateDate > 60000L;
        if (isDataExpired) {
            Log.d(LOG_TAG, LOG_DATA_FOR_KEY + SPKey + LOG_SUBSCRIPTION_ID + subscriptionId + ", is expired, needs to be updated.");
        } else {
            String debugMessage = LOG_DATA_FOR_KEY + SPKey + LOG_SUBSCRIPTION_ID + subscriptionId;
            if (SPKey.equalsIgnoreCase(PlanResponse.getSPKey()) && subscriptionId != null) {
                // Plan data must also be refreshed when the language has changed
                isDataExpired = !PlanResponse.isSameLanguage(context, subscriptionId);
                if (isDataExpired) {
                    debugMessage += ", is NOT expired, but language is changed. Needs to be updated.";
                } else {
                    debugMessage += ", is NOT expired, language is NOT changed. Data is relevant, no requests are needed.";
                }
            } else {
                debugMessage += ", is NOT expired. Data is relevant, no requests are needed.";
            }
            Log.d(LOG_TAG, debugMessage);
        }
        return isDataExpired;
    }

    protected static int getResult(Context context, String subscriptionId, String SPKey) {
        SharedPreferences sp = context.getSharedPreferences("subscription_pref", Context.MODE_PRIVATE);
        String actualSPKey = subscriptionId != null ? subscriptionId + SPKey : SPKey;
        // A key with no stored result yields the fixed default 851969, which is never the success
        // value 0, so a read before any save or onError does not pass as success.
        return sp.getInt(actualSPKey + "_ACTION_RESULT", 851969);
    }

    protected static void onError(Context context, String subscriptionId, String SPKey, int result) {
        SharedPreferences.Editor spEdit = context.getSharedPreferences("subscription_pref", Context.MODE_PRIVATE).edit();
        String actualSPKey = subscriptionId != null ? subscriptionId + SPKey : SPKey;
        spEdit.putInt(actualSPKey + "_ACTION_RESULT", result);
        // For other types the cache and its time are removed, so the next isDataExpired call
        // reports expired and the data is fetched again.
        if (!SPKey.equals(AccountResponse.getSPKey()) && !SPKey.equals(LoginResponse.getSPKey())) {
            spEdit.remove(actualSPKey);
            spEdit.remove(actualSPKey + "_LAST_UPDATE");
        }
        spEdit.apply();
    }

    protected static void save(Context context, String SPKey) {
        SharedPreferences.Editor spEdit = context.getSharedPreferences("subscription_pref", Context.MODE_PRIVATE).edit();
        save(spEdit, SPKey);
    }

    protected void save(Context context, String subscriptionId, String SPKey, String language) {
        SharedPreferences.Editor spEdit = context.getSharedPreferences("subscription_pref", Context.MODE_PRIVATE).edit();
        String actualSPKey = subscriptionId != null ? subscriptionId + SPKey : SPKey;
        // Writes result 0, which the handlers in SubscriptionService read as success.
        save(spEdit, actualSPKey);
        if (!SPKey.equals(AccountResponse.getSPKey()) && !SPKey.equals(LoginResponse.getSPKey())) {
            // Subscription list entries store only the time and the result; other types also keep
            // their JSON, so restore can rebuild them without a request.
            spEdit.putLong(actualSPKey + "_LAST_UPDATE", System.currentTimeMillis());
            if (!SPKey.equals(SubscriptionResponse.getSPKey())) {
                spEdit.putString(actualSPKey, toJson());
                // A null language leaves any language stored earlier in place.
                if (language != null) {
                    spEdit.putString(actualSPKey + "_CURRENT_LANGUAGE", language);
                }
            }
        }
        spEdit.apply();
    }

    private static void save(SharedPreferences.Editor spEdit, String SPKey) {
        spEdit.putInt(SPKey + "_ACTION_RESULT", 0);
        // Applies at once; the instance save keeps using the same editor and applies again after
        // its further writes.
        spEdit.apply();
    }

    protected static JsonElement restore(Context context, String subscriptionIdentifier, String SPKey) {
        SharedPreferences sp = context.getSharedPreferences("subscription_pref", Context.MODE_PRIVATE);
        String jsonResponse = sp.getString(subscriptionIdentifier + SPKey, null);
        // Returns null when nothing is cached under the key.
        return jsonResponse != null ? getJsonElement(jsonResponse) : null;
    }

    protected static JsonElement getJsonElement(String jsonResponse) {
        return new JsonParser().parse(jsonResponse);
    }

    protected String toJson() {
        // Serialises the runtime object, so subclass fields make up the cached JSON.
        return new Gson().toJson(this);
    }
}
