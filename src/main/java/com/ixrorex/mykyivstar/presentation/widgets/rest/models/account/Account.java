/*
 * Retrofit endpoints for authentication: post login details, fetch the account with a cookie sent
 * in the Cookie header, and start a login by an id in the path. Each returns the raw response
 * body.
 */
package com.ixrorex.mykyivstar.presentation.widgets.rest.models.account;

import com.ixrorex.mykyivstar.presentation.widgets.rest.service.RestService;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface Account {
    @POST("/auth/login")
    Call<ResponseBody> login(@Body RestService.LoginInfo loginInfo);

    @GET("/uaa/api/account")
    Call<ResponseBody> getAccountStatus(@Header("Cookie") String cookie);

    @GET("/uaa/api/login/init/{id}")
    Call<ResponseBody> initLogin(@Path("id") String id);
}
