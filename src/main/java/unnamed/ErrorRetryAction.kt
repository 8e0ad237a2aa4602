package unnamed

import androidx.navigation.NavController
import com.velvetec.ecomsdk.data.error.SdkException

/**
 * Action of the error screen's button: back to the details screen to repeat the payment, or, where the
 * view model shows a back button or the details screen is gone, closing with the error.
 * @param returnRoute route of the details screen.
 */
internal class ErrorRetryAction(
    private val viewModel: PaymentViewModel,
    private val navController: NavController,
    private val returnRoute: String,
    private val analytics: AnalyticsViewModel,
    private val error: SdkException,
) : () -> Unit {
    override fun invoke() {
        analytics.trackButtonClick(PaymentEvent.ErrorReturn)
        if (viewModel.showBackButton || !navController.popBackStack(returnRoute, false)) {
            ErrorAction(viewModel, error)()
        }
    }
}
