/*
 * Retrofit endpoints authenticated by a cookie header, one listing subscriptions and one fetching
 * a single subscription by msisdn, both parsed as SubscriptionResponse.
 */
package com.ixrorex.mykyivstar.presentation.widgets.rest.models.subscriptions;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

public interface Subscriptions {

    @GET("/subscriptions/api/subscriptions")
    Call<SubscriptionResponse> getSubscriptionsList(@Header("Cookie") String cookie);

    @GET("/subscriptions/api/subscriptions/{id}")
    Call<SubscriptionResponse> getSubscriptionInfo(@Path("id") String msisdn,
                                                   @Header("Cookie") String cookie);
}
