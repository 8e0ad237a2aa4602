/*
 * Builds a new view-model factory on each call from the token activity's payment factory, with the
 * activity as owner and its intent extras as defaults.
 */
package unnamed

import com.velvetec.ecomsdk.ui.token.payment.TokenPaymentActivity

class TokenPaymentViewModelFactoryProvider(
    private val activity: TokenPaymentActivity
) : () -> AssistedViewModelFactory {
    override fun invoke(): AssistedViewModelFactory {
        return AssistedViewModelFactory(
            activity.paymentViewModelFactory,
            activity,
            activity.intent.extras
        )
    }
}
