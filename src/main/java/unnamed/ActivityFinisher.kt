/*
 * Wraps an activity as a no-argument function that finishes it when invoked.
 */
package unnamed

import androidx.activity.ComponentActivity

internal class ActivityFinisher(
    private val activity: ComponentActivity
) : () -> Unit {

    override fun invoke() {
        activity.finish()
    }
}
