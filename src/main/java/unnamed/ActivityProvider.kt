/*
 * Holds one Activity and hands back that same instance each time the function is invoked.
 */
package unnamed

import android.app.Activity

class ActivityProvider(
    private val activity: Activity
) : () -> Activity {

    override fun invoke(): Activity = activity
}
