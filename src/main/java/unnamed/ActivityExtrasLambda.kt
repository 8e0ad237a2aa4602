/*
 * Supplies a ComponentActivity's default ViewModel creation extras on demand.
 */
package unnamed

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class ActivityExtrasLambda(
    private val activity: ComponentActivity
) : () -> CreationExtras {
    /**
     * Reads the property on every call, so each invocation gets the activity's current extras.
     */
    override fun invoke() = activity.defaultViewModelCreationExtras
}
