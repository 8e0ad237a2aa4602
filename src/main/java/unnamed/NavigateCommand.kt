/*
 * Navigation command that carries a route together with its argument; toString prints the
 * destination.
 */
package unnamed

data class NavigateCommand(val destination: RouteWithArgs<*>) : NavigationCommand() {
    override fun toString(): String = "Navigate(destination=$destination)"
}
