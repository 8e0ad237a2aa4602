/*
 * Mirrors AccountResponse but uses the key "LOGIN": each static method forwards to BaseResponse
 * with that fixed key, passing null as the second argument of getResult and onError.
 */
package com.ixrorex.mykyivstar.presentation.widgets.rest.models.account;

import android.content.Context;

import com.ixrorex.mykyivstar.presentation.widgets.data_services.BaseResponse;

public class LoginResponse extends BaseResponse {

    private static final String SPKEY_LOGIN = "LOGIN";

    public static int getResult(Context context) {
        return BaseResponse.getResult(context, null, SPKEY_LOGIN);
    }

    public static void onError(Context context, int type) {
        BaseResponse.onError(context, null, SPKEY_LOGIN, type);
    }

    public static void save(Context context) {
        BaseResponse.save(context, SPKEY_LOGIN);
    }

    public static String getSPKey() {
        return SPKEY_LOGIN;
    }
}
