/*
 * Describes one subscription with its id, name, state, type and bill type, as Gson fills them from
 * JSON. getState and getBillType substitute defaults when their field is null, and getTypeCode
 * maps the type string to a small integer. Instances are saved and restored through BaseResponse
 * under the subscription suffix. A second restore overload rebuilds an instance from a
 * JsonElement, and SubscriptionResponse uses it for each entry of its stored set.
 */
package com.ixrorex.mykyivstar.presentation.widgets.rest.models.subscriptions;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.ixrorex.mykyivstar.presentation.widgets.data_services.BaseResponse;

public class PartialSubscription extends BaseResponse {

    private final static String SPKEY_SUBSCRIPTION_INFO = "_SUBSCRIPTION_INFO";

    private final String id;
    private final String name;
    private final String state;
    private final String type;
    private final String billType;

    public PartialSubscription(String id, String name, String state,
                               String type, String billType) {
        this.id = id;
        this.name = name;
        this.state = state;
        this.type = type;
        this.billType = billType;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getState() {
        // A null state is reported as active, so this getter never returns null.
        return (this.state == null) ? "active" : state;
    }

    public String getType() {
        return type;
    }

    public int getTypeCode() {
        // type must be non-null, since a switch on a null String throws NullPointerException.
        // Example: mobile gives 0, internet gives 1, fmc gives 2 and any other string gives -1.
        switch (type) {
            case "internet":
                return 1;
            case "mobile":
                return 0;
            case "fmc":
                return 2;
            default:
                return -1;
        }
    }

    public String getBillType() {
        // A null bill type is reported as prepaid.
        return (this.billType == null) ? "prepaid" : billType;
    }

    public static int getResult(Context context, String id) {
        return getResult(context, id, SPKEY_SUBSCRIPTION_INFO);
    }

    public static void onError(Context context, String id, int result) {
        BaseResponse.onError(context, id, SPKEY_SUBSCRIPTION_INFO, result);
    }

    public void save(Context context) {
        // The storage id is taken from this instance's id field, and no extra value is passed.
        super.save(context, id, SPKEY_SUBSCRIPTION_INFO, null);
    }

    public static PartialSubscription restore(Context context, String id) {
        JsonElement jsonElement = BaseResponse.restore(context, id, SPKEY_SUBSCRIPTION_INFO);
        return restore(jsonElement);
    }

    /**
     * Shared by the per-id restore above and by SubscriptionResponse.restore for each JSON string
     * in its set.
     */
    public static PartialSubscription restore(JsonElement jsonElement) {
        Gson gson = new Gson();
        return gson.fromJson(jsonElement, PartialSubscription.class);
    }

    @Override
    public String toString() {
        return super.toJson();
    }

    public static String getSPKey() {
        return SPKEY_SUBSCRIPTION_INFO;
    }

}
