/*
 * Adds each payment-flow screen to the navigation graph under a fixed route name. Every screen
 * shares the same view model, payment view model and analytics sender. Routes that take data
 * declare one string argument. That argument is decoded into a typed object through arg with the
 * matching serializer, or the whole back-stack entry is handed to the screen. The route strings
 * must match the names used when navigating, or those destinations cannot be reached.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import com.velvetec.ecomsdk.data.error.SdkException
import com.velvetec.ecomsdk.data.inner.CommissionScreenData
import com.velvetec.ecomsdk.data.inner.Verify2dData

/** Registers the payment flow destinations on the navigation graph.
 *
 *  @param navController Navigation host controller used across routes.
 *  @param viewModel Screen view model passed to the card and token destinations.
 *  @param paymentViewModel Payment-wide shared view model.
 *  @param eventSender Analytics sender.
 *  @param route Passed to the error destination. */
internal class NavGraphRoutes(
  private val navController: NavHostController,
  private val viewModel: ViewModel,
  private val paymentViewModel: PaymentViewModel,
  private val eventSender: AnalyticsViewModel,
  private val route: String,
) : Function1<NavGraphBuilder, Unit> {
  public override fun invoke(navHost: NavGraphBuilder) {
    navHost.animatedComposable("save_card_bills_route") {
      SaveCardBillsScreen(viewModel, paymentViewModel, eventSender)
    }
    navHost.animatedComposable("card_payment_details_route") {
      CardPaymentDetailsScreen(viewModel, paymentViewModel, eventSender)
    }
    navHost.animatedComposable("card_payment_details_extended_route") {
      CardPaymentDetailsExtendedScreen(viewModel, paymentViewModel, eventSender)
    }
    navHost.animatedComposable("token_transfer_details_route") {
      TokenTransferDetailsScreen(viewModel, paymentViewModel, eventSender)
    }
    navHost.animatedComposable("token_payment_details_route") {
      TokenPaymentDetailsScreen(viewModel, paymentViewModel, eventSender)
    }
    navHost.animatedComposable("save_card_details_route") {
      // Only this destination casts the shared view model to CardViewModel, so opening it with any
      // other view model type throws.
      SaveCardDetailsScreen(false, navController, viewModel as CardViewModel, paymentViewModel, eventSender)
    }
    navHost.animatedComposable("save_card_details_extended_route") {
      SaveCardDetailsExtendedScreen(navController, viewModel, paymentViewModel, eventSender)
    }
    // commission_key holds a CommissionScreenData value decoded with its serializer. It is the
    // data CommissionFetcher emits.
    navHost.animatedComposable(
      "commission_route",
      listOf("commission_key" to NavType.StringType)
    ) { backStackEntry ->
      CommissionScreen(navController, backStackEntry.arg("commission_key", CommissionScreenData.serializer()), paymentViewModel, eventSender)
    }
    navHost.animatedComposable(
      "verify_2d_route",
      listOf("verify_2d_key" to NavType.StringType)
    ) { backStackEntry ->
      Verify2dScreen(navController, backStackEntry.arg("verify_2d_key", Verify2dData.serializer()), paymentViewModel, eventSender)
    }
    // Unlike the other argument routes, this one gives the screen the raw back-stack entry to read
    // verify_3d_key itself.
    navHost.animatedComposable(
      "verify_3d_route",
      listOf("verify_3d_key" to NavType.StringType)
    ) { backStackEntry ->
      Verify3dScreen(navController, paymentViewModel, eventSender, backStackEntry)
    }
    // The error screen decodes an SdkException from its argument. It also receives the route given
    // to this class, and its registration passes false as the third argument.
    navHost.animatedComposable(
      "error_route",
      listOf("error_message_key" to NavType.StringType),
      false
    ) { backStackEntry ->
      ErrorScreen(paymentViewModel, eventSender, navController, backStackEntry.arg("error_message_key", SdkException.serializer()), route)
    }
    // The success screen also reads success_screen_data_key from the back-stack entry itself.
    navHost.animatedComposable(
      "payment_success_route",
      listOf("success_screen_data_key" to NavType.StringType)
    ) { backStackEntry ->
      PaymentSuccessScreen(paymentViewModel, eventSender, backStackEntry)
    }
  }
}
