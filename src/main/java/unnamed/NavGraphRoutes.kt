package unnamed

import androidx.lifecycle.ViewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType

/** Registers the payment flow destinations on the navigation graph.
 *
 *  @param navController Navigation host controller used across routes.
 *  @param viewModel Screen view model passed to the card and token destinations.
 *  @param paymentViewModel Payment-wide shared view model.
 *  @param eventSender Analytics sender.
 *  @param route Passed to the error destination.
 *  @param mode Passed to the error destination. */
internal class NavGraphRoutes(
  private val navController: NavHostController,
  private val viewModel: ViewModel,
  private val paymentViewModel: PaymentViewModel,
  private val eventSender: PreauthAnalytics,
  private val route: String,
  private val mode: Int,
) : Function1<NavGraphBuilder, Unit> {
  public override fun invoke(navHost: NavGraphBuilder) {
    navHost.animatedComposable("save_card_bills_route") {
      SaveCardBillsScreen(navController, viewModel, paymentViewModel, eventSender)
    }
    navHost.animatedComposable("card_payment_details_route") {
      CardPaymentDetailsScreen(navController, viewModel, paymentViewModel, eventSender)
    }
    navHost.animatedComposable("card_payment_details_extended_route") {
      CardPaymentDetailsExtendedScreen(navController, viewModel, paymentViewModel, eventSender)
    }
    navHost.animatedComposable("token_transfer_details_route") {
      TokenTransferDetailsScreen(viewModel, paymentViewModel, eventSender)
    }
    navHost.animatedComposable("token_payment_details_route") {
      TokenPaymentDetailsScreen(viewModel, paymentViewModel, eventSender)
    }
    navHost.animatedComposable("save_card_details_route") {
      SaveCardDetailsScreen(navController, viewModel, paymentViewModel, eventSender)
    }
    navHost.animatedComposable("save_card_details_extended_route") {
      SaveCardDetailsExtendedScreen(navController, viewModel, paymentViewModel, eventSender)
    }
    navHost.animatedComposable(
      "commission_route",
      listOf("commission_key" to NavType.StringType)
    ) { backStackEntry ->
      CommissionScreen(navController, paymentViewModel, eventSender, backStackEntry)
    }
    navHost.animatedComposable(
      "verify_2d_route",
      listOf("verify_2d_key" to NavType.StringType)
    ) { backStackEntry ->
      Verify2dScreen(navController, paymentViewModel, eventSender, backStackEntry)
    }
    navHost.animatedComposable(
      "verify_3d_route",
      listOf("verify_3d_key" to NavType.StringType)
    ) { backStackEntry ->
      Verify3dScreen(navController, paymentViewModel, eventSender, backStackEntry)
    }
    navHost.animatedComposable(
      "error_route",
      listOf("error_message_key" to NavType.StringType),
      false
    ) { backStackEntry ->
      ErrorScreen(paymentViewModel, eventSender, navController, route, mode, backStackEntry)
    }
    navHost.animatedComposable(
      "payment_success_route",
      listOf("success_screen_data_key" to NavType.StringType)
    ) { backStackEntry ->
      PaymentSuccessScreen(paymentViewModel, eventSender, backStackEntry)
    }
  }
}
