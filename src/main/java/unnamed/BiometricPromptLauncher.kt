/*
 * Starts the biometric check for a token payment. It first records the screen view, then shows a
 * BiometricPrompt only when the view model reports fingerprint as enabled; the prompt's title and
 * button text come from the activity's string resources. On a successful authentication, the
 * callback fills the sender CVV with a fixed value and runs the proceed-payment handler. With
 * fingerprint off, nothing is shown.
 */
package unnamed

import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import com.velvetec.ecomsdk.R
import com.velvetec.ecomsdk.ui.token.payment.TokenPaymentActivity

internal class BiometricPromptLauncher(
    private val navigator: AnalyticsViewModel,
    private val viewModel: TokenPaymentViewModel2,
    private val activity: TokenPaymentActivity,
    private val route: PaymentViewModel,
) {

    suspend fun run() {
        navigator.trackScreen(PaymentType.TokenPayment)
        if (viewModel.fingerprintEnabled) {
            // a fingerprint stands for the CVV: the payment goes as the secured one (PaymentRepository)
            val onSuccess = { viewModel.senderCvv2Store = "ff\u00b0"; ProceedPaymentClickHandler(navigator, route, viewModel)() }
            val promptInfo = BiometricPrompt.PromptInfo.Builder()
                .setTitle(activity.getString(R.string.dialog_info_fp_title))
                .setConfirmationRequired(false)
                .setNegativeButtonText(activity.getString(R.string.dialog_info_fp_btn))
                .build()
            BiometricPrompt(
                activity,
                ContextCompat.getMainExecutor(activity),
                BiometricAuthCallback(onSuccess)
            ).authenticate(promptInfo)
        }
    }
}
