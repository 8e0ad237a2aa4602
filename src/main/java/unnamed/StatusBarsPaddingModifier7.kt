/*
 * A composable modifier that pads only the top edge by the status-bar inset, so content starts
 * below the status bar; the inset comes from the enclosing ProvideWindowInsets.
 */
package unnamed

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.rememberInsetsPaddingValues

internal val StatusBarsPaddingModifier7: @Composable Modifier.() -> Modifier = {
    padding(
        rememberInsetsPaddingValues(
            LocalWindowInsets.current.statusBars,
            applyTop = true,
        )
    )
}
