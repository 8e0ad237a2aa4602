/*
 * Wraps the subscription array from the subscriptions endpoint and stores it without a
 * per-subscription id. save writes through BaseResponse and also stores each subscription as its
 * own JSON string in a string set in the subscription_pref preferences. restore reads only that
 * set and rebuilds each entry with PartialSubscription.restore. Because a set is used,
 * subscriptions with identical JSON collapse into one entry, and the restored list's order is not
 * guaranteed.
 */
package com.ixrorex.mykyivstar.presentation.widgets.rest.models.subscriptions;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.ixrorex.mykyivstar.presentation.widgets.data_services.BaseResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class SubscriptionResponse extends BaseResponse {

    /**
     * Serves as the BaseResponse suffix with a null id and as the preference key of the string
     * set.
     */
    private final static String SPKEY_SUBSCRIPTIONS_LIST = "SUBSCRIPTIONS_LIST";

    private final PartialSubscription[] subscriptions;

    public SubscriptionResponse(PartialSubscription[] subscriptions) {
        this.subscriptions = subscriptions;
    }

    public static boolean isDataExpired(Context context) {
        return isDataExpired(context, null, SPKEY_SUBSCRIPTIONS_LIST);
    }

    public static int getResult(Context context) {
        return getResult(context, null, SPKEY_SUBSCRIPTIONS_LIST);
    }

    public static void onError(Context context, int result) {
        BaseResponse.onError(context, null, SPKEY_SUBSCRIPTIONS_LIST, result);
    }

    public void save(Context context) {
        // A null id and a null fourth argument are passed, since this list belongs to no single
        // subscription.
        super.save(context, null, SPKEY_SUBSCRIPTIONS_LIST, null);

        // restore reads this set back, not the data handed to BaseResponse.save.
        Set<String> setSubscriptions = toJsonSet();
        SharedPreferences sharedPreferences = context.getSharedPreferences("subscription_pref",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a restore right after save already sees the new set.
        editor.putStringSet(SPKEY_SUBSCRIPTIONS_LIST, setSubscriptions);
        editor.apply();
    }

    public static List<PartialSubscription> restore(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("subscription_pref",
                Context.MODE_PRIVATE);
        // When no set is stored, the empty default yields an empty list.
        Set<String> setSubscriptions = Objects.requireNonNull(
                sharedPreferences.getStringSet(SPKEY_SUBSCRIPTIONS_LIST, new HashSet<>(0)));

        List<PartialSubscription> lstSubscriptions = new ArrayList<>(setSubscriptions.size());
        for (String json : setSubscriptions) {
            JsonElement jsonElement = BaseResponse.getJsonElement(json);
            PartialSubscription subscription = PartialSubscription.restore(jsonElement);
            lstSubscriptions.add(subscription);
        }

        return lstSubscriptions;
    }

    @Override
    public String toString() {
        // Prints the set of per-subscription JSON strings instead of BaseResponse's JSON form,
        // which the other response types use.
        Set<String> setSubscriptions = toJsonSet();
        return setSubscriptions.toString();
    }

    private Set<String> toJsonSet() {
        Gson gson = new Gson();
        Set<String> setSubscriptions = new HashSet<>();
        // subscriptions must be non-null here. Example: two entries that serialize to identical
        // JSON add one string, so the set holds one entry.
        for (PartialSubscription subscription : this.subscriptions) {
            String json = gson.toJson(subscription);
            setSubscriptions.add(json);
        }
        return setSubscriptions;
    }

    public static String getSPKey() {
        return SPKEY_SUBSCRIPTIONS_LIST;
    }

}
