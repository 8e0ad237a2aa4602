/*
 * Builds the view models the payment activities request from the injected services. Analytics
 * requests go to their own factory; every other request gets a SavedStateHandle from the creation
 * extras and a constructor chosen by class.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import javax.inject.Inject
import kotlin.reflect.KClass

/** Creates the view models of the card, save-card and mass payment activities. */
class PaymentViewModelFactory @Inject internal constructor(
    private val commissionService: CommissionService,
    private val signatureService: PaymentSignatureRepository,
    private val cardPaymentService: CardPaymentService,
    private val googlePaymentService: GooglePaymentService,
    private val sendReceiptService: SendReceiptService,
    private val saveCardService: SaveCardService,
    private val saveCardBillsService: SaveCardBillsService,
    private val massPayStore: MassPayLocalStore,
    private val requestHandler: RequestHandler,
    private val analyticsViewModelFactory: AnalyticsViewModelFactory,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: KClass<T>, extras: CreationExtras): T {
        // Checked before the handle is made, so analytics view models never get a SavedStateHandle
        // from here.
        if (modelClass == AnalyticsViewModel::class) return analyticsViewModelFactory.create(modelClass, extras)
        val handle = extras.createSavedStateHandle()
        // Any class other than CardViewModel and MassPayViewModel gets a PaymentViewModel; because
        // the cast is unchecked, a mismatch fails only where the caller uses the result.
        return when (modelClass) {
            CardViewModel::class -> CardViewModel(handle)
            MassPayViewModel::class -> MassPayViewModel(massPayStore, requestHandler, handle)
            else -> PaymentViewModel(
                commissionService, signatureService, cardPaymentService, googlePaymentService,
                sendReceiptService, saveCardService, saveCardBillsService, handle,
            )
        } as T
    }
}
