/*
 * Checks the mass-pay token against the API and navigates according to the outcome. On success it
 * stores the returned card mask on the view model and emits the commission route. If the block
 * throws, it emits the error route carrying the exception converted by toSdkException.
 */
package unnamed

import com.velvetec.ecomsdk.data.error.toSdkException
import com.velvetec.ecomsdk.data.response.MassPayCheckTokenResponse
import kotlinx.coroutines.CoroutineScope

internal class MassPayCheckTokenCollector(private val owner: MassPayViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Starts as a response with empty fields and is overwritten only when checkToken returns.
        var response = MassPayCheckTokenResponse("", "", "")
        // Anything thrown inside this block lands in the error route, including a failed cast of
        // apiClient to RequestHandler.
        val result = kotlin.runCatching {
            val token = owner.paymentParams.token
            val contractNumber = owner.paymentParams.contractNumber
            val credentials = owner.paymentParams.credentials
            response = (owner.apiClient as RequestHandler).checkToken(token, contractNumber, credentials)
        }

        if (result.isSuccess) {
            val cardMask = response.cardMask
            owner.cardMask = cardMask
            owner.navEventFlow.emit(NavigationEvent("masspay_comission_route"))
        }
        // Only one of the two emits runs, because a Result is either a success or holds an
        // exception.
        val e = result.exceptionOrNull()
        if (e != null) {
            owner.navEventFlow.emit(NavigationEvent("mass_pay_error_route", e.toSdkException()))
        }
    }
}
