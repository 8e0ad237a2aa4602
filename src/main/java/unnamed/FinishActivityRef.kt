/*
 * Callback that finishes the wrapped activity when invoked, closing its screen.
 */
package unnamed

import androidx.activity.ComponentActivity

class FinishActivityRef(private val activity: ComponentActivity) : Function0<Unit> {
  override fun invoke() {
    activity.finish()
  }
}
