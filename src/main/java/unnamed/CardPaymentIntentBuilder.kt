package unnamed

import android.content.Context
import android.content.Intent
import com.velvetec.ecomsdk.data.BasePaymentParams
import com.velvetec.ecomsdk.data.CardPaymentParams

/** Builds the intent that starts the card payment activity. */
object CardPaymentIntentBuilder {
    fun Context.createPaymentIntent(
        activityClass: Class<*>,
        params: CardPaymentParams,
        showReceiptScreen: Boolean,
        returnToDetailsAfterErrorEnabled: Boolean,
    ): Intent = builder(this, activityClass, params, showReceiptScreen, returnToDetailsAfterErrorEnabled)
}

/** The intent that starts a payment activity with its params and options. */
fun builder(
    context: Context,
    activityClass: Class<*>,
    params: BasePaymentParams,
    showReceiptScreen: Boolean,
    returnToDetailsAfterErrorEnabled: Boolean,
): Intent = Intent(context, activityClass).apply {
    putExtra("PAYMENT_DATA", params)
    putExtra("SHOW_RECEIPT_SCREEN", showReceiptScreen)
    putExtra("RETURN_TO_DETAILS_AFTER_ERROR_ENABLED", returnToDetailsAfterErrorEnabled)
}
