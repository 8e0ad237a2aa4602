package unnamed

import androidx.compose.runtime.Composable
import com.velvetec.ecomsdk.data.inner.Verify2dData

/**
 * Shows the 2D verification content.
 * @param data [Verify2dData] needed to display 2D verification form.
 * @param viewModel the payment view model.
 * @param eventSink to track events.
 */
@Composable
internal fun VerifyScreen(data: Verify2dData, viewModel: PaymentViewModel, eventSink: AnalyticsViewModel) {
  Verify2dContent(data, viewModel, eventSink)
}
