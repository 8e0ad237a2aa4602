/*
 * Root composable of the token payment screen: tints the status bar with the theme background and
 * hosts the navigation inside a window-insets provider.
 */
package unnamed

import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import com.google.accompanist.insets.ProvideWindowInsets
import com.google.accompanist.navigation.animation.rememberAnimatedNavController
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.velvetec.ecomsdk.ui.token.payment.TokenPaymentActivity

@OptIn(ExperimentalAnimationApi::class)
@Composable
internal fun TokenPaymentContent(activity: TokenPaymentActivity) {
    val navController = rememberAnimatedNavController()
    val systemUiController = rememberSystemUiController()
    val backgroundColor = MaterialTheme.colors.background
    // Runs on every recomposition, so the status bar follows theme background changes.
    systemUiController.setStatusBarColor(color = backgroundColor)

    // With this enabled, inset changes are reported while they animate, such as the keyboard
    // sliding in.
    ProvideWindowInsets(windowInsetsAnimationsEnabled = true) {
        TokenPaymentNavContent(navController, activity)
    }
}
