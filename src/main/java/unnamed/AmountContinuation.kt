/*
 * Holds the suspended state of CommissionService.calculateCommission; on resume it stores the
 * result and re-enters calculateCommission with placeholder arguments, passing itself as the
 * continuation.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation for [CommissionService.calculateCommission].
 */
class AmountContinuation(
    private val owner: CommissionService,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {

    var result: Any? = null
    var resultFlags: Int = 0

    /**
     * Resume execution by calling calculateCommission with the stored result
     */
    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // ORs in the sign bit while keeping any lower bits already set.
        this.resultFlags = resultFlags or Int.MIN_VALUE
        return owner.calculateCommission(0.0, null, null, null, this)
    }
}
