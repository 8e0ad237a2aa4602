/*
 * Wraps a fixed Activity as a no-argument function that returns that same instance on every call.
 */
package unnamed

import android.app.Activity

class ActivityHolderProvider(
    private val activity: Activity
) : Function0<Activity> {

    override fun invoke(): Activity = activity
}
