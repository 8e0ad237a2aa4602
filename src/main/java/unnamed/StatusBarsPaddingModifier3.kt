/*
 * Modifier extension that adds top padding equal to the status bar inset; it reads
 * LocalWindowInsets, so it only works during composition.
 */
package unnamed

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.rememberInsetsPaddingValues

object StatusBarsPaddingModifier3 {
    val statusBarsPadding: @Composable Modifier.() -> Modifier = {
        padding(rememberInsetsPaddingValues(insets = LocalWindowInsets.current.statusBars, applyTop = true))
    }
}
