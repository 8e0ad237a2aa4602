package unnamed

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.velvetec.ecomsdk.data.VelvetecCard
import kotlinx.coroutines.flow.MutableStateFlow

/** The card form's view model: the card entered so far and the state of the form's button. */
internal class CardViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {

    val buttonState = MutableStateFlow(PaymentStatus.Idle)

    private var cardNumber by SavedStateProperty(savedStateHandle, "")
    // MMYY
    private var expirationDate by SavedStateProperty(savedStateHandle, "")
    private var cvv2 by SavedStateProperty(savedStateHandle, "")

    fun submitCard(number: String) {
        cardNumber = number
    }

    fun submit(expiry: String) {
        expirationDate = expiry
    }

    fun submitText(cvv: String) {
        cvv2 = cvv
    }

    fun getCard() = VelvetecCard(cardNumber, expirationDate, cvv2)

    // Google Pay gave no payment data: the form can be used again
    fun handlePaymentError() {
        buttonState.value = PaymentStatus.Idle
    }
}
