package unnamed

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.velvetec.ecomsdk.data.TokenTransferParams
import kotlinx.coroutines.flow.MutableStateFlow

internal class TokenPaymentViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {
    val paymentParams = savedStateHandle.get<TokenTransferParams>("PAYMENT_DATA")

    // Missing params also count as having an amount; only an explicit 0.0 does not.
    val hasBillAmount = paymentParams?.billAmount != 0.0

    val stateFlow = MutableStateFlow<PaymentStatus>(PaymentStatus.Idle)

    val readOnlyStateFlow = stateFlow

    var receiverCardNumber by SavedStateProperty(savedStateHandle, "")
    var senderCvv2 by SavedStateProperty(savedStateHandle, "")
    var amount by SavedStateProperty(
        savedStateHandle = savedStateHandle,
        defaultValue = paymentParams?.billAmount ?: 1.0
    )
}
