package unnamed

import io.card.payment.CreditCard

/**
 * Coroutine for emitting scanned credit card data.
 *
 * This coroutine populates CardPaymentViewModel fields with scanned card data,
 * then emits the CreditCard object to the view model's flow.
 */
class CreditCardEmitter(
    private val viewModel: CardPaymentViewModel,
    private val creditCard: CreditCard
) {

    /**
     * Emits scanned credit card data to the view model's CreditCard flow.
     * Populates CardPaymentViewModel fields before emission.
     */
    suspend fun emit() {
        val cardNumber = creditCard.cardNumber

        // Fields are set before the card is emitted.
        viewModel.setCardNumber(cardNumber)

        // A zero year or month leaves the expiry unset.
        val expiryYear = creditCard.expiryYear

        // Handle expiry date if both year and month are non-zero
        if (expiryYear != 0) {
            val expiryMonth = creditCard.expiryMonth

            if (expiryMonth != 0) {
                // Two-digit year
                val expiryYearString = expiryYear.rem(100).toString().padStart(2, '0')

                // Expiry is set as MMYY with both parts zero-padded; for example, month 3 and year
                // 2027 give "0327", and year 2005 gives "05".
                viewModel.setExpiry("${expiryMonth.toString().padStart(2, '0')}$expiryYearString")
            }
        }

        // Emit the card to the view model's flow
        viewModel.getCreditCardFlow().emit(creditCard)
    }
}
