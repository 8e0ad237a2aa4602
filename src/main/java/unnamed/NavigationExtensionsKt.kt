/*
 * Logs the built route, then navigates to it.
 */
package unnamed

import androidx.navigation.NavController

fun NavController.navigateTo(destination: RouteWithArgs<*>) {
    DebugLog.log("route = ${destination.buildRoute()}")
    navigate(destination.buildRoute())
}
