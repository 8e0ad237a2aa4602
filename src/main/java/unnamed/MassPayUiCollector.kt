/*
 * Forwards MassPayActivity's navigation events to MassPayContentCollector, collecting only while
 * the activity is at least CREATED.
 */
package unnamed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.velvetec.ecomsdk.ui.masspay.MassPayActivity

class MassPayUiCollector(
    private val activity: MassPayActivity,
) {
    suspend fun collect() {
        // Suspends until the lifecycle is destroyed, restarting collection whenever the activity
        // comes back to CREATED.
        activity.repeatOnLifecycle(Lifecycle.State.CREATED) {
            activity.massPayViewModel.navEventFlow.collect(MassPayContentCollector(activity))
        }
    }
}
