/*
 * No-argument callback that asks the captured NavController to navigate up.
 */
package unnamed

import androidx.navigation.NavController

class NavigateUpAction3(
    private val navController: NavController
) : Function0<Unit> {

    override fun invoke() {
        this.navController.navigateUp()
    }
}
