/*
 * Creates the analytics view model factory for the token transfer activity.
 */
package unnamed

import com.velvetec.ecomsdk.ui.token.transfer.TokenTransferActivity

class TransferAnalyticsViewModelInit(val context: TokenTransferActivity) : Function0<Any> {
    override fun invoke(): Any {
        // The extras can be null when the launching intent carries none.
        return AssistedViewModelFactory<Any>(
            context.analyticsViewModelFactory,
            context,
            context.intent.extras
        )
    }
}
