/*
 * Each emitted NavigationEvent replaces the activity's Compose content with MassPayContent built
 * from that event.
 */
package unnamed

import androidx.activity.compose.setContent
import androidx.core.view.WindowCompat
import com.velvetec.ecomsdk.ui.masspay.MassPayActivity
import kotlinx.coroutines.flow.FlowCollector

class MassPayContentCollector(val activity: MassPayActivity) : FlowCollector<NavigationEvent> {

    override suspend fun emit(value: NavigationEvent): Unit {
        // This runs on every emitted event, not only the first, so the window is set not to fit
        // system windows before each new setContent.
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)
        activity.setContent {
            MassPayContent(value, activity)()
        }
    }
}
