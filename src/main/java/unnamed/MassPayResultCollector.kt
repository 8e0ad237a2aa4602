/*
 * Turns each emitted payment result into the activity's result: success returns the bills and the
 * Google Pay flag with RESULT_OK, and failure returns the error code and message with
 * RESULT_CANCELED.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import com.velvetec.ecomsdk.data.mass_payment_result.MassPayPaymentResult
import com.velvetec.ecomsdk.ui.masspay.MassPayActivity
import kotlinx.coroutines.flow.FlowCollector

class MassPayResultCollector(private val activity: MassPayActivity) : FlowCollector<Pair<MassPayPaymentResult, Boolean>> {
    override suspend fun emit(value: Pair<MassPayPaymentResult, Boolean>) {
        val (paymentResult, showProgress) = value

        val intent = Intent()
        val resultCode = if (paymentResult.isSuccess) {
            intent.putExtra("BILL", paymentResult.bills)
            intent.putExtra("PAID_WITH_GOOGLE_PAY", paymentResult.paidWithGooglePay)
            Activity.RESULT_OK
        } else {
            intent.putExtra("ERROR_CODE", paymentResult.code)
            intent.putExtra("ERROR_MESSAGE", paymentResult.message)
            Activity.RESULT_CANCELED
        }
        activity.setResult(resultCode, intent)

        // The result is set on every emission, but the activity closes only when the paired flag
        // is false, so a later emission can replace the result first.
        if (!showProgress) activity.finish()
    }
}
