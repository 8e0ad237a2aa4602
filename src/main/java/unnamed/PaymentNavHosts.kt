/*
 * Wraps the SDK's payment activities in Compose navigation. CardPaymentScaffold gives a themed
 * frame with the status-bar colour and window insets. Each of the other entries passes its
 * activity's view models and a start route into SaveCardNavGraph. The card payment and
 * save-card-for-bills entries create their own animated nav controller, while the token payment
 * and token transfer entries take one from the caller. Every entry hands over the shared
 * paymentViewModel, a screen-specific view model and the analytics view model.
 */
package unnamed

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.google.accompanist.insets.ProvideWindowInsets
import com.google.accompanist.navigation.animation.rememberAnimatedNavController
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.velvetec.ecomsdk.VelvetecSDK
import com.velvetec.ecomsdk.ui.card.CardPaymentActivity
import com.velvetec.ecomsdk.ui.savecard.bills.PreauthCardBillsActivity
import com.velvetec.ecomsdk.ui.token.payment.TokenPaymentActivity
import com.velvetec.ecomsdk.ui.token.transfer.TokenTransferActivity

/** The card payment's frame: the SDK's theme, the status bar in its background colour, the window insets. */
@Composable
internal fun CardPaymentScaffold(content: @Composable () -> Unit) = AppTheme {
    // Runs on every recomposition, so the status bar keeps the theme's background colour.
    rememberSystemUiController().setStatusBarColor(MaterialTheme.colors.background)
    // Insets animations are enabled so IME padding follows the keyboard while it slides.
    ProvideWindowInsets(windowInsetsAnimationsEnabled = true, content = content)
}

/** The card payment's graph, starting at the card details. */
internal class CardPaymentHeaderContent(private val activity: CardPaymentActivity) {
    @Composable
    operator fun invoke() {
        val navController = rememberAnimatedNavController()
        // The extended details route is chosen only when VelvetecSDK.isAdditionalCustomize() is
        // true at composition.
        SaveCardNavGraph(
            if (VelvetecSDK.isAdditionalCustomize()) "card_payment_details_extended_route" else "card_payment_details_route",
            navController, activity.paymentViewModel, activity.cardViewModel, activity.analyticsViewModel, activity,
        )
    }
}

/** The graph of saving a card for bills. */
@Composable
internal fun PreauthCardBillsContent(activity: PreauthCardBillsActivity) {
    val navController = rememberAnimatedNavController()
    SaveCardNavGraph(
        "save_card_bills_route",
        navController, activity.paymentViewModel, activity.saveCardViewModel, activity.analyticsViewModel, activity,
    )
}

/** The token payment's graph. */
@Composable
internal fun TokenPaymentNavContent(navController: NavHostController, activity: TokenPaymentActivity) =
    SaveCardNavGraph(
        "token_payment_details_route",
        navController, activity.paymentViewModel, activity.tokenPaymentViewModel, activity.analyticsViewModel, activity,
    )

/** The token transfer's graph. */
@Composable
internal fun TokenTransferNavHost(navController: NavHostController, activity: TokenTransferActivity) =
    SaveCardNavGraph(
        "token_transfer_details_route",
        navController, activity.paymentViewModel, activity.tokenTransferViewModel, activity.analyticsViewModel, activity,
    )
