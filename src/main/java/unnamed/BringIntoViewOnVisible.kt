/*
 * Scrolls a composable into view on demand, but asks the requester only when both the inset type
 * is visible and the tracked state is true.
 */
package unnamed

import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.runtime.State
import com.google.accompanist.insets.WindowInsets

class BringIntoViewOnVisible(
    private val insetsType: WindowInsets.Type,
    private val visibleState: State<Boolean>,
    private val requester: BringIntoViewRequester,
) {

    suspend fun run() {
        // If either check is false, run returns without doing anything.
        if (insetsType.isVisible && visibleState.value)
            requester.bringIntoView()
    }
}
