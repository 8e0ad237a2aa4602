/*
 * Declares a Retrofit service whose suspend call posts a commission request body and returns the
 * wrapped commission response.
 */
package unnamed

import com.velvetec.ecomsdk.data.request.GetCommissionRequest
import com.velvetec.ecomsdk.data.response.ApiResponse
import com.velvetec.ecomsdk.data.response.CommissionResponse
import retrofit2.http.Body
import retrofit2.http.POST

public interface CommissionApi {
    @POST(".")
    suspend fun getCommission(@Body request: GetCommissionRequest): ApiResponse<CommissionResponse>
}
