/*
 * Callback that goes one step back in navigation via navigateUp when invoked.
 */
package unnamed

import androidx.navigation.NavController

class NavigateUpAction2(private val controller: NavController) : Function0<Unit> {
  override fun invoke() {
    controller.navigateUp()
  }
}
