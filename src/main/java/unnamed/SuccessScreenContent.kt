package unnamed

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import com.velvetec.ecomsdk.data.Bill

/**
 * Content of the success screen.
 * @param padding inner padding of the scaffold; not used.
 */
@Composable
internal fun SuccessScreen(
  padding: PaddingValues,
  scrollState: ScrollState,
  bill: Bill,
  viewModel: PaymentViewModel,
  eventSink: AnalyticsViewModel,
) {
  ReceiptDownloader(scrollState, bill, viewModel, eventSink)
}
