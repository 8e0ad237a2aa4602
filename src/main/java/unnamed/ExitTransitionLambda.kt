/*
 * Wraps a fixed ExitTransition as a function, returning it whatever content scope is passed.
 */
package unnamed

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExitTransition

internal class ExitTransitionLambda(
    private val exitTransition: ExitTransition
) : (AnimatedContentScope<*>) -> ExitTransition {
    override fun invoke(scope: AnimatedContentScope<*>): ExitTransition = exitTransition
}
