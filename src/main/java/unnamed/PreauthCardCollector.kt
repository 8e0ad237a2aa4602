/*
 * Collects the payment result events and passes each one to a PreauthCardEventCollector bound to
 * this activity.
 */
package unnamed

import com.velvetec.ecomsdk.ui.savecard.PreauthCardActivity

internal suspend fun PreauthCardActivity.collectPreauthPaymentEvents() {
    this.paymentViewModel.paymentResultEvents.collect(PreauthCardEventCollector(
        this@collectPreauthPaymentEvents)
    )
}
