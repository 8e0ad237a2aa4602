/*
 * Declares Retrofit calls that authorize card payments for shop bills.
 */
package unnamed

import com.velvetec.ecomsdk.data.request.AuthorizeCardBillsRequest
import com.velvetec.ecomsdk.data.request.AuthorizeCardRequest
import com.velvetec.ecomsdk.data.response.ApiResponse
import com.velvetec.ecomsdk.data.response.ShopBillResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface ShopBillCardApi {

    /**
     * Both methods post to ".", which resolves to the base URL itself, so they hit the same
     * endpoint and differ only in the request body.
     */
    @POST(".")
    suspend fun authorizeCardBills(
        @Body request: AuthorizeCardBillsRequest
    ): ApiResponse<ShopBillResponse>

    @POST(".")
    suspend fun authorizeCard(
        @Body request: AuthorizeCardRequest
    ): ApiResponse<ShopBillResponse>
}
