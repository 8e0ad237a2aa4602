/*
 * Finishes the held activity whenever this no-argument action is called.
 */
package unnamed

import androidx.activity.ComponentActivity

internal class ActivityFinishAction internal constructor(
  private val activity: ComponentActivity,
) : Function0<Unit> {
  public override fun invoke() {
    activity.finish()
  }
}
