/*
 * Pads content by the combined window insets of the on-screen keyboard and the navigation bars.
 */
package unnamed

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Stable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.derivedWindowInsetsTypeOf
import com.google.accompanist.insets.rememberInsetsPaddingValues

@Stable
@Suppress("unused")
internal fun Modifier.navigationBarsWithImePadding(): Modifier = composed {
    val imeType = LocalWindowInsets.current.ime
    val navType = LocalWindowInsets.current.navigationBars
    // Keyed on both inset types, so the derived type is rebuilt only when either changes.
    val type = remember(imeType, navType) { derivedWindowInsetsTypeOf(imeType, navType) }

    // Start, end and bottom are set explicitly to true.
    padding(
        rememberInsetsPaddingValues(
            type,
            applyStart = true,
            applyEnd = true,
            applyBottom = true,
        ),
    )
}
