package unnamed

/** Navigation to the error screen for a failed payment step. */
class ThrowableWrapper(val throwable: Throwable) : NavigationCommand()
