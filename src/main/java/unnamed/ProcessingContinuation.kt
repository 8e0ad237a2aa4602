/*
 * Holds the suspended state of AuthorizeCardRepository.authorizeCard; on resume it stores the
 * result, sets the sign bit of resultFlags and re-enters authorizeCard with nine null arguments,
 * passing itself as the continuation.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation for [AuthorizeCardRepository.authorizeCard].
 */
class ProcessingContinuation(
    private val owner: AuthorizeCardRepository,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {

    var result: Any? = null
    var resultFlags: Int = 0

    /**
     * Resume execution by calling authorizeCard with the stored result
     */
    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        this.resultFlags = this.resultFlags or Int.MIN_VALUE

        return owner.authorizeCard(
            null, null, null, null, null, null, null, null, null, this
        )
    }
}
