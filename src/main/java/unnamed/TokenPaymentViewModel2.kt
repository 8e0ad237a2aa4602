package unnamed

import androidx.biometric.BiometricManager
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.velvetec.ecomsdk.data.TokenPaymentParams
import com.velvetec.ecomsdk.data.VelvetecCard
import com.velvetec.ecomsdk.data.inner.TokenPaymentDetails
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The token payment's view model: the saved card's token payment, confirmed by its CVV or a fingerprint.
 * @param biometricManager Tells whether the device can confirm the payment by a fingerprint.
 */
internal class TokenPaymentViewModel2(
    savedStateHandle: SavedStateHandle,
    biometricManager: BiometricManager,
) : ViewModel() {
    val buildPaymentDetails = savedStateHandle.get<TokenPaymentParams>("PAYMENT_DATA")

    val fingerprintEnabled = biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) ==
        BiometricManager.BIOMETRIC_SUCCESS

    val statusState = MutableStateFlow(PaymentStatus.Idle)
    val statusFlow: StateFlow<PaymentStatus> = statusState

    // asks the activity to open the Google Pay sheet
    val eventFlow = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    var senderCvv2Store by SavedStateProperty(savedStateHandle, "")

    // the saved card's payment always asks for its CVV
    val cvvNotRequired = false

    val amountStore = buildPaymentDetails?.billAmount ?: 0.0
    val cardMask = buildPaymentDetails?.cardMask.orEmpty()

    fun buildPaymentDetails() = TokenPaymentDetails(
        VelvetecCard(cardMask, "", senderCvv2Store),
        buildPaymentDetails?.description.orEmpty(),
        amountStore,
        buildPaymentDetails?.token.orEmpty(),
    )

    fun onGooglePayFailed() {
        statusState.value = PaymentStatus.Idle
    }
}
