/*
 * Collects the shared flow and passes each event to a NavEventCollector bound to the nav
 * controller and activity. SharedFlow.collect never returns normally, so run ends only by
 * cancellation.
 */
package unnamed

import android.app.Activity
import androidx.navigation.NavController
import kotlinx.coroutines.flow.SharedFlow

class NavFlowCollector(
    private val flow: SharedFlow<Any>,
    private val navController: NavController,
    private val activity: Activity,
) {

    suspend fun run() {
        flow.collect(NavEventCollector(navController, activity))
    }
}
