/*
 * Holds token transfer screen state. It reads TokenTransferParams saved under "PAYMENT_DATA",
 * exposes payment status as a flow starting at Idle, and binds the card number, CVV2 and amount
 * fields to the saved state handle through SavedStateProperty.
 */
package unnamed

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.velvetec.ecomsdk.data.TokenTransferParams
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal class TokenTransferViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {
    val paymentParams = savedStateHandle.get<TokenTransferParams>("PAYMENT_DATA")

    // Missing params also count as having an amount; only an explicit 0.0 does not.
    val hasBillAmount = paymentParams?.billAmount != 0.0

    val state = MutableStateFlow<PaymentStatus>(PaymentStatus.Idle)

    /**
     * This is a read-only view of state, so outside code can observe the status but cannot emit.
     */
    val paymentStatus: StateFlow<PaymentStatus> = state

    var receiverCardNumber by SavedStateProperty(savedStateHandle, "")
    var senderCvv2 by SavedStateProperty(savedStateHandle, "")
    /**
     * The default falls back to 1.0 only when paymentParams is null.
     */
    var amount by SavedStateProperty(
        savedStateHandle = savedStateHandle,
        defaultValue = paymentParams?.billAmount ?: 1.0
    )
}
