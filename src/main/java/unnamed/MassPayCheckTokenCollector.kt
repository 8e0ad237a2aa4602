package unnamed

import androidx.lifecycle.handlerScope
import com.velvetec.ecomsdk.data.error.toSdkException
import com.velvetec.ecomsdk.data.response.MassPayCheckTokenResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MassPayCheckTokenCollector(private val owner: CardPaymentViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        var response = MassPayCheckTokenResponse("", "", "")
        val result = kotlin.runCatching {
            val token = owner.paymentParams.token
            val contractNumber = owner.paymentParams.contractNumber
            val credentials = owner.paymentParams.credentials
            response = (owner.apiClient as RequestHandler).checkToken(token, contractNumber, credentials)
        }

        if (result.isSuccess) {
            val cardMask = response.cardMask
            owner.cardMask = cardMask
            owner.handlerScope
                .launch(block = ViewModelLoadAction(owner))
                .invokeOnCompletion(ResetStateAndEmitAction(owner))
        }
        val e = result.exceptionOrNull()
        if (e != null) {
            owner.navEventFlow.emit(MassPayViewModelHolder("mass_pay_error_route", e.toSdkException()))
        }
    }
}
