/*
 * Callback that asks the navigation controller to go up one level; the result of navigateUp is
 * ignored.
 */
package unnamed

import androidx.navigation.NavController

class NavigateUpAction(private val navController: NavController) : () -> Unit {
    override fun invoke() {
        navController.navigateUp()
    }
}
