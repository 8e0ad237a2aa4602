package unnamed

import com.velvetec.ecomsdk.data.request.GetSignatureRequest
import com.velvetec.ecomsdk.data.response.ApiResponse
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * API interface for signature-related operations
 */
interface SignatureApi {

    /**
     * POST request to fetch a signature from the backend
     * @param request The signature request containing signature data
     * @return ApiResponse wrapping the signature string
     */
    @POST(".")
    suspend fun getSignature(
        @Body request: GetSignatureRequest
    ): ApiResponse<String>
}
