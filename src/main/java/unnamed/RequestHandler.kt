/*
 * Sends a mass-pay token check through MassPayApi and returns the gateway's
 * MassPayCheckTokenResponse, with the outcome unwrapped by getOrThrow.
 */
package unnamed

import com.velvetec.ecomsdk.data.request.MassPayCheckTokenParams
import com.velvetec.ecomsdk.data.request.MassPayCheckTokenRequest
import com.velvetec.ecomsdk.data.request.Params
import com.velvetec.ecomsdk.data.response.MassPayCheckTokenResponse
import javax.inject.Inject

/** Перевіряє токен платника масової оплати: картка, якою будуть оплачені рахунки. */
internal class RequestHandler @Inject constructor(private val massPayApi: MassPayApi) {
    /**
     * The three values are nested as
     * MassPayCheckTokenRequest(Params(MassPayCheckTokenParams(token, contractNumber,
     * credentials))), and credentials may be null.
     */
    suspend fun checkToken(token: String, contractNumber: String, credentials: String?): MassPayCheckTokenResponse =
        massPayApi.checkToken(MassPayCheckTokenRequest(Params(MassPayCheckTokenParams(token, contractNumber, credentials))))
            .getOrThrow()
}
