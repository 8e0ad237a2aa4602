/*
 * Declares the Retrofit calls that send Verify2dCardRequest and Verify2dGPayRequest, each answered
 * with an ApiResponse wrapping a ShopBillResponse.
 */
package unnamed

import com.velvetec.ecomsdk.data.request.Verify2dCardRequest
import com.velvetec.ecomsdk.data.request.Verify2dGPayRequest
import com.velvetec.ecomsdk.data.response.ApiResponse
import com.velvetec.ecomsdk.data.response.ShopBillResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface VerifyApi {

    /**
     * Both calls post to the base URL itself, and the body's type selects the call.
     */
    @POST(".")
    suspend fun execute(@Body request: Verify2dCardRequest): ApiResponse<ShopBillResponse>

    @POST(".")
    suspend fun verify2dGPay(@Body request: Verify2dGPayRequest): ApiResponse<ShopBillResponse>
}
