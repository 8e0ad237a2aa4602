/*
 * Retrofit endpoint that fetches the actual balance for one subscription id, sending the session
 * cookie as a header and parsing MainBalanceResponse.
 */
package com.ixrorex.mykyivstar.presentation.widgets.rest.models.balances;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

public interface Balances {

    @GET("/balance/api/balances/{id}/actual")
    Call<MainBalanceResponse> getMainBalance(@Path("id") String id,
                                             @Header("Cookie") String cookie);
}
