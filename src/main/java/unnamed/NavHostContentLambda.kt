/*
 * Renders the card form screen with the captured navigation controller and three view models.
 */
package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.navigation.NavController

internal class NavHostContentLambda(
  private val navController: NavController,
  private val uiState: CardViewModel,
  private val viewModel: PaymentViewModel,
  private val onAction: AnalyticsViewModel,
  private val `$changed`: Int,
) : Function2<Composer, Int, Unit> {
  /**
   * The incoming changed value is ignored; the captured flags with bit 0x1 set go through
   * updateChangedFlags instead.
   */
  public override fun invoke(composer: Composer, changed: Int): Unit {
    CardFormScreen(navController = navController, uiState = uiState, viewModel = viewModel,
        onAction = onAction, composer, updateChangedFlags(`$changed` or 0x1))
  }
}
