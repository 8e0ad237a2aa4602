/*
 * Binds BaseResponse's shared result, error and save helpers to the fixed key "CHECK_AUTHORIZED",
 * so callers track the authorization check without repeating the key. getResult and onError pass
 * null as the second argument, and getSPKey exposes the key for direct use.
 */
package com.ixrorex.mykyivstar.presentation.widgets.rest.models.account;

import android.content.Context;

import com.ixrorex.mykyivstar.presentation.widgets.data_services.BaseResponse;

public class AccountResponse extends BaseResponse {

    private static final String SPKEY_CHECK_AUTHORIZED = "CHECK_AUTHORIZED";

    public static int getResult(Context context) {
        return BaseResponse.getResult(context, null, SPKEY_CHECK_AUTHORIZED);
    }

    public static void onError(Context context, int type) {
        BaseResponse.onError(context, null, SPKEY_CHECK_AUTHORIZED, type);
    }

    public static void save(Context context) {
        BaseResponse.save(context, SPKEY_CHECK_AUTHORIZED);
    }

    public static String getSPKey() {
        return SPKEY_CHECK_AUTHORIZED;
    }
}
