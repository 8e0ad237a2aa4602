/*
 * Root composable for PreauthCardActivity: it creates an animated navigation controller, tints the
 * status bar with the theme's background colour and draws PreauthCardContent inside a
 * window-insets provider with inset animations turned on.
 */
package unnamed

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.google.accompanist.insets.ProvideWindowInsets
import com.google.accompanist.navigation.animation.rememberAnimatedNavController
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.velvetec.ecomsdk.ui.savecard.PreauthCardActivity

internal class PreauthCardContent2(
    private val activity: PreauthCardActivity,
) {
    @Composable
    operator fun invoke() {
        // Remembered, so the navigation state survives recomposition.
        val navController: NavHostController = rememberAnimatedNavController()
        rememberSystemUiController().setStatusBarColor(
            MaterialTheme.colors.background
        )
        ProvideWindowInsets(
            windowInsetsAnimationsEnabled = true
        ) {
            // Builds PreauthCardContent and invokes it at once.
            PreauthCardContent(
                navController,
                activity
            )()
        }
    }
}
