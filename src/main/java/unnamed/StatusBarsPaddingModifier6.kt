package unnamed

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.rememberInsetsPaddingValues

/**
 * Modifier that adds status bars padding at the top using Accompanist insets.
 */
val StatusBarsPaddingModifier6: @Composable Modifier.() -> Modifier = {
    val paddingValues = rememberInsetsPaddingValues(
        insets = LocalWindowInsets.current.statusBars,
        applyTop = true
    )

    val padded = this.padding(paddingValues)

    padded
}
