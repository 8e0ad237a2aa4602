/*
 * Retrofit declaration of the mass payment's two suspending calls: one checks the payer's token
 * and one pays the bills, and each posts a request body.
 */
package unnamed

import com.velvetec.ecomsdk.data.request.MassPayCheckTokenRequest
import com.velvetec.ecomsdk.data.request.MassPayPayBillsRequest
import com.velvetec.ecomsdk.data.response.ApiMassPayPayResponse
import com.velvetec.ecomsdk.data.response.ApiResponse
import com.velvetec.ecomsdk.data.response.MassPayBillResponse
import com.velvetec.ecomsdk.data.response.MassPayCheckTokenResponse
import retrofit2.http.Body
import retrofit2.http.POST

internal interface MassPayApi {

    /**
     * Both calls post to the same relative path, so the request body is the only difference
     * between them.
     */
    @POST(".")
    suspend fun checkToken(@Body request: MassPayCheckTokenRequest): ApiResponse<MassPayCheckTokenResponse>

    @POST(".")
    suspend fun payBills(@Body request: MassPayPayBillsRequest): ApiMassPayPayResponse<MassPayBillResponse>
}
