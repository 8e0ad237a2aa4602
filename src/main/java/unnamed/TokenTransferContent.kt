/*
 * Composable root for the token transfer activity. It creates the animated navigation controller
 * and colors the status bar with the theme background.
 */
package unnamed

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import com.google.accompanist.insets.ProvideWindowInsets
import com.google.accompanist.navigation.animation.rememberAnimatedNavController
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.velvetec.ecomsdk.ui.token.transfer.TokenTransferActivity

internal class TokenTransferContent internal constructor(
  private val activity: TokenTransferActivity,
) {
  @Composable
  operator fun invoke() {
    // Both controllers are remembered, so recomposition reuses them instead of making new ones.
    val navController = rememberAnimatedNavController()
    val systemUiController = rememberSystemUiController()
    // This runs on every composition, so the status bar follows theme color changes.
    systemUiController.setStatusBarColor(MaterialTheme.colors.background)
    // Enables inset animations so the navigation host and its screens can react to window insets,
    // such as the keyboard.
    ProvideWindowInsets(windowInsetsAnimationsEnabled = true) {
      TokenTransferNavHost(navController, activity)
    }
  }
}
