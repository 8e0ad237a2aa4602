package unnamed

import kotlinx.coroutines.flow.FlowCollector

/**
 * Оборачивает каждую полученную ошибку в [ThrowableWrapper] и передаёт её дальше.
 */
class ErrorWrappingCollector(
    @JvmField val downstream: FlowCollector<ThrowableWrapper>
) : FlowCollector<Throwable> {
    override suspend fun emit(value: Throwable) {
        downstream.emit(ThrowableWrapper(value))
    }
}
