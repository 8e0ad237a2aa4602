/*
 * Wraps a coroutine context as a closeable scope, where closing cancels the Job in that context,
 * if there is one, and with it its children.
 */
package unnamed

import java.io.Closeable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

class CoroutineScopeHolder(
    override val coroutineContext: CoroutineContext
) : Closeable, CoroutineScope {
    override fun close() = coroutineContext.cancel()
}
