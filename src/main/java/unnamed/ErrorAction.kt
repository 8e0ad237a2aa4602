package unnamed

import androidx.lifecycle.getHandlerScope
import com.velvetec.ecomsdk.data.error.SdkException
import kotlinx.coroutines.launch

class ErrorAction(private val viewModel: PaymentViewModel, private val error: SdkException) :
    () -> Unit {
    override fun invoke() {
        viewModel.getHandlerScope().launch(block = ErrorReportAction(viewModel, error))
    }
}
