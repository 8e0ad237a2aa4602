package unnamed

import android.app.Activity
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.ViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import androidx.savedstate.read
import com.velvetec.ecomsdk.VelvetecSDK
import com.velvetec.ecomsdk.data.Bill
import com.velvetec.ecomsdk.data.error.SdkException
import com.velvetec.ecomsdk.data.error.toSdkException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.serialization.DeserializationStrategy

/**
 * A destination of the payment graph: "route/{key}" for each argument; the screens slide in and out
 * unless [animated] is false.
 */
fun NavGraphBuilder.animatedComposable(
    route: String,
    args: List<Pair<String, NavType<*>>> = emptyList(),
    animated: Boolean = true,
    content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit,
) = composable(
    route = route + args.joinToString("") { "/{${it.first}}" },
    arguments = args.map { (key, type) -> navArgument(key) { this.type = type } },
    enterTransition = { if (animated) slideInHorizontally { it } + fadeIn() else EnterTransition.None },
    exitTransition = { if (animated) slideOutHorizontally { -it } + fadeOut() else ExitTransition.None },
    popEnterTransition = { if (animated) slideInHorizontally { -it } + fadeIn() else EnterTransition.None },
    popExitTransition = { if (animated) slideOutHorizontally { it } + fadeOut() else ExitTransition.None },
    content = content,
)

/** The argument [key] of a destination, decoded from its JSON. */
internal fun <T> NavBackStackEntry.arg(key: String, deserializer: DeserializationStrategy<T>): T =
    JsonHolder.json.decodeFromString(deserializer, arguments?.read { getStringOrNull(key) }.orEmpty())

/**
 * Follows the navigation commands of [flow]: the next destination, or the error screen for a failure.
 * @param activity The activity whose graph it is, null for a screen's own commands.
 */
@Composable
internal fun handleNavigation(flow: Flow<NavigationCommand>, navController: NavController, activity: Activity?) {
    LaunchedEffect(flow, navController) {
        flow.collect { command ->
            DebugLog.log("${activity?.localClassName ?: "screen"}: $command")
            when (command) {
                is NavigateCommand -> navController.navigateTo(command.destination)
                is ThrowableWrapper -> navController.navigateTo(ErrorRoute(command.throwable.toSdkException()))
            }
        }
    }
}

/** The card form's own navigation: none, the payment's goes through its graph ([SaveCardNavGraph]). */
internal fun navigationEvents(viewModel: CardViewModel): Flow<NavigationCommand> = emptyFlow()

/**
 * The payment graph of an activity on the SDK's background, starting at [startDestination]: follows the payment's navigation, shows
 * the receipt of a result that keeps the activity open, or the error screen of such a failure.
 * @param viewModel The start screen's view model (card form, token payment or token transfer).
 */
@Composable
internal fun SaveCardNavGraph(
    startDestination: String,
    navController: NavHostController,
    paymentViewModel: PaymentViewModel,
    viewModel: ViewModel,
    analyticsViewModel: AnalyticsViewModel,
    activity: Activity,
) {
    handleNavigation(paymentViewModel.navEvent, navController, activity)
    LaunchedEffect(paymentViewModel, navController) {
        paymentViewModel.paymentResultEvents.collect { (result, keepOpen) ->
            val bill = result.bill
            when {
                !keepOpen -> Unit
                bill != null -> navController.navigateTo(RouteWithArgs("payment_success_route", Bill.serializer(), bill))
                else -> navController.navigateTo(ErrorRoute(SdkException(result.code ?: 0, result.message)))
            }
        }
    }
    Surface(color = Color(VelvetecSDK.getAppStyle().background)) {
        NavHost(
            navController,
            startDestination,
            builder = remember(navController, viewModel, paymentViewModel) {
                NavGraphRoutes(navController, viewModel, paymentViewModel, analyticsViewModel, startDestination)
            },
        )
    }
}
