/*
 * Holds the main and bonus balance of one subscription and persists it through BaseResponse,
 * always passing this class's balance suffix together with the subscription id. Static helpers
 * forward the expiry check, the stored result code and error recording to BaseResponse, so callers
 * only supply a context and an id. save hands the instance to BaseResponse, and restore reads the
 * stored JSON back and lets Gson rebuild the object from it.
 */
package com.ixrorex.mykyivstar.presentation.widgets.rest.models.balances;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.ixrorex.mykyivstar.presentation.widgets.data_services.BaseResponse;

import java.math.BigDecimal;

public class MainBalanceResponse extends BaseResponse {

    /**
     * Suffix passed to BaseResponse beside the id; it differs from the plan and subscription
     * suffixes.
     */
    private final static String SPKEY_BALANCE_INFO = "_BALANCE_INFO";

    private final String id;
    private final BigDecimal mainBalance;
    private final BigDecimal bonusBalance;

    public MainBalanceResponse(String id, BigDecimal mainBalance, BigDecimal bonusBalance) {
        this.id = id;
        this.mainBalance = mainBalance;
        this.bonusBalance = bonusBalance;
    }

    public String getId() {
        return id;
    }

    public BigDecimal getMainBalance() {
        return mainBalance;
    }

    public BigDecimal getBonusBalance() {
        return bonusBalance;
    }

    public static boolean isDataExpired(Context context, String id) {
        return isDataExpired(context, id, SPKEY_BALANCE_INFO);
    }

    public static int getResult(Context context, String id) {
        return getResult(context, id, SPKEY_BALANCE_INFO);
    }

    public static void onError(Context context, String id, int result) {
        BaseResponse.onError(context, id, SPKEY_BALANCE_INFO, result);
    }

    public void save(Context context) {
        // The storage id comes from the instance's own id field, and null is passed where
        // PlanResponse.save passes a language code.
        super.save(context, id, SPKEY_BALANCE_INFO, null);
    }

    public static MainBalanceResponse restore(Context context, String id) {
        // Gson matches the stored JSON's field names to this class's fields, and it returns null
        // when given a null element.
        JsonElement jsonElement = BaseResponse.restore(context, id, SPKEY_BALANCE_INFO);
        Gson gson = new Gson();
        return gson.fromJson(jsonElement, MainBalanceResponse.class);
    }

    @Override
    public String toString() {
        return super.toJson();
    }

    public static String getSPKey() {
        return SPKEY_BALANCE_INFO;
    }
}
