/*
 * Pads content at the start, end and bottom by the combined keyboard and navigation bar insets
 * read from the ambient window insets.
 */
package unnamed

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.derivedWindowInsetsTypeOf
import com.google.accompanist.insets.rememberInsetsPaddingValues

@Composable
public fun Modifier.navigationBarsWithImePadding(): Modifier = composed {
  val windowInsets = LocalWindowInsets.current
  // Keyed on both inset objects, so the combined type is rebuilt only when either one changes.
  val insets = remember(windowInsets.ime, windowInsets.navigationBars) {
    derivedWindowInsetsTypeOf(windowInsets.ime, windowInsets.navigationBars)
  }
  // The top is left unpadded.
  padding(rememberInsetsPaddingValues(insets, applyStart = true, applyEnd = true, applyBottom = true))
}
