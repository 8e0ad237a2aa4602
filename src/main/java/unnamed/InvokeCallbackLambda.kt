/*
 * Wraps an optional callback as a suspending function of a coroutine scope.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

internal class InvokeCallbackLambda(
    private val callback: (() -> Unit)?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Null callback does nothing; the scope is unused.
        callback?.invoke()
    }
}
