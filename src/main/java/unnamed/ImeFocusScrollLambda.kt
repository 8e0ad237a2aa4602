/*
 * Scrolls the given requester's content into view, but only while the keyboard insets are visible
 * and the focus state currently reads true.
 */
package unnamed

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.runtime.State
import com.google.accompanist.insets.WindowInsets

@OptIn(ExperimentalFoundationApi::class)
suspend fun ImeFocusScrollLambda(
    keyboard: WindowInsets.Type,
    isFocused: State<Boolean>,
    bringIntoViewRequester: BringIntoViewRequester
) {
    if (keyboard.isVisible && isFocused.value) bringIntoViewRequester.bringIntoView()
}
