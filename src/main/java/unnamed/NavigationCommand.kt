package unnamed

/** What the payment asks its navigation host to do next. */
abstract class NavigationCommand
