/*
 * Restart lambda that calls SaveCardNavGraph again with the captured flow, controller and
 * activity, ignoring p1.
 */
package unnamed

import android.app.Activity
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.navigation.NavController
import kotlinx.coroutines.flow.SharedFlow

class SharedFlowEffectComposable(private val flow: SharedFlow<Any?>, private val navController: NavController, private val activity: Activity, private val changedFlags: Int) : (Composer?, Int) -> Unit {
    override fun invoke(composer: Composer?, p1: Int) {

        // The lowest bit of the saved flags is set first; for example 4 becomes 5.
        SaveCardNavGraph(flow, navController, activity,
            composer, updateChangedFlags(changedFlags or 1))
    }
}
