/*
 * Copies the token payment details into the payment view model and marks token as the payment
 * method. It then launches a commission fetch in the handler scope, using payee, amount and
 * currency read from params.
 */
package unnamed

import com.velvetec.ecomsdk.data.inner.PaymentMethod
import com.velvetec.ecomsdk.data.inner.TokenPaymentDetails
import kotlinx.coroutines.launch

internal class TokenPaymentLauncher(
    private val paymentViewModel: PaymentViewModel,
    private val paymentDetails: TokenPaymentDetails
) {
    /**
     * All fields are assigned before the launch, so the fetcher's arguments are read only after
     * these assignments.
     */
    fun start() {
        paymentViewModel.velvetecCard = paymentDetails.senderCard
        paymentViewModel.transferToken = paymentDetails.token

        // copy fills its first two constructor parameters positionally with the amount and the
        // receiver card number; all other fields carry over from params.
        paymentViewModel.paymentParams = paymentViewModel.params.copy(
            paymentDetails.amount,
            paymentDetails.receiverCardNumber
        )

        paymentViewModel.paymentMethod = PaymentMethod.Token

        paymentViewModel.handlerScope.launch(
            block = CommissionFetcher(
                paymentViewModel,
                paymentViewModel.params.payeeId,
                paymentViewModel.params.billAmount,
                paymentViewModel.params.billCurrency
            )
        )
    }
}
