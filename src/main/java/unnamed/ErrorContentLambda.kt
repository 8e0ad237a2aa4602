/*
 * Captures the arguments of an ErrorScreen call in fields and replays that call each time this
 * Composer-and-Int function is invoked.
 */
package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.navigation.NavController
import com.velvetec.ecomsdk.data.error.SdkException

class ErrorContentLambda(
    private val screenState: PaymentViewModel,
    private val paymentInteractor: AnalyticsViewModel,
    private val navController: NavController,
    private val exception: SdkException,
    private val message: String,
    private val changedBlock: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // The incoming changed argument is ignored; the stored flags, with their lowest bit set,
        // go through updateChangedFlags instead.
        ErrorScreen(
            screenState,
            paymentInteractor,
            navController,
            exception,
            message,
            composer,
            updateChangedFlags(changedBlock or 1)
        )
    }
}
