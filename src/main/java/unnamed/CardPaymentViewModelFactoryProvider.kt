/*
 * Builds a new view-model factory on each call from the card activity's analytics factory, with
 * the activity as owner and its intent extras as default arguments.
 */
package unnamed

import com.velvetec.ecomsdk.ui.card.CardPaymentActivity

class CardPaymentViewModelFactoryProvider(
    private val activity: CardPaymentActivity
) : () -> AssistedViewModelFactory {
    override fun invoke(): AssistedViewModelFactory {
        return AssistedViewModelFactory(
            activity.analyticsViewModelFactory,
            owner = activity,
            defaultArgs = activity.intent.extras
        )
    }
}
