/*
 * Retrofit endpoint for one subscription's plan that sends the cookie, an accept-language code and
 * a fixed vendor accept type, parsing PlanResponse.
 */
package com.ixrorex.mykyivstar.presentation.widgets.rest.models.plans;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface Plans {

    @Headers({"accept: application/vnd.mk3.v1+json"})
    @GET("/plan/api/plan/{id}")
    Call<PlanResponse> getPlan(@Path("id") String id,
                               @Header("Cookie") String cookie,
                               @Header("accept-language") String countryCode);
}
