package unnamed

import androidx.lifecycle.getHandlerScope
import com.velvetec.ecomsdk.data.inner.PaymentMethod
import com.velvetec.ecomsdk.data.inner.TokenPaymentDetails
import kotlinx.coroutines.launch

class TokenPaymentLauncher(
    private val paymentViewModel: PaymentViewModel,
    private val paymentDetails: TokenPaymentDetails
) {
    fun start() {
        paymentViewModel.setVelvetecCard(paymentDetails.senderCard)
        paymentViewModel.transferTokenState = paymentDetails.token

        paymentViewModel.paymentParams = paymentViewModel.paymentParams.copy(
            paymentDetails.amount,
            paymentDetails.receiverCardNumber
        )

        paymentViewModel.setPaymentMethod(PaymentMethod.Token)

        paymentViewModel.getHandlerScope().launch(
            block = CommissionFetcher(
                paymentViewModel,
                paymentViewModel.paymentParams.payeeId,
                paymentViewModel.paymentParams.billAmount,
                paymentViewModel.paymentParams.billCurrency
            )
        ).invokeOnCompletion(PaymentCompletionListener(paymentViewModel))
    }
}
