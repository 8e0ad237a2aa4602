/*
 * Declares the Retrofit bill payment calls: card, token, secured token and Google Pay payments.
 */
package unnamed

import com.velvetec.ecomsdk.data.request.PaySecuredShopBillByTokenRequest
import com.velvetec.ecomsdk.data.request.PayShopBillByGoogleRequest
import com.velvetec.ecomsdk.data.request.PayShopBillByTokenRequest
import com.velvetec.ecomsdk.data.request.PayShopBillRequest
import com.velvetec.ecomsdk.data.response.ApiResponse
import com.velvetec.ecomsdk.data.response.ShopBillResponse
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Every call suspends and is answered with an ApiResponse wrapping a ShopBillResponse.
 */
interface ShopBillApi {

    /**
     * Each call posts to "." (the base URL itself), and the overloads differ only by the type of
     * the request body.
     */
    @POST(".")
    suspend fun execute(@Body request: PayShopBillRequest): ApiResponse<ShopBillResponse>

    @POST(".")
    suspend fun execute(@Body request: PayShopBillByTokenRequest): ApiResponse<ShopBillResponse>

    @POST(".")
    suspend fun execute(@Body request: PaySecuredShopBillByTokenRequest): ApiResponse<ShopBillResponse>

    /**
     * The Google Pay payment is named payShopBill instead of overloading execute.
     */
    @POST(".")
    suspend fun payShopBill(@Body request: PayShopBillByGoogleRequest): ApiResponse<ShopBillResponse>
}
