/*
 * Starts an activity-result launcher that takes no input.
 */
package unnamed

import androidx.activity.compose.ManagedActivityResultLauncher

internal class LaunchResultLambda(
    private val launcher: ManagedActivityResultLauncher<Unit, *>
) : () -> Unit {
    override fun invoke() = launcher.launch(Unit)
}
