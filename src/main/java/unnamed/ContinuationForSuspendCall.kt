/*
 * Continuation used to resume PaymentSignatureRepositoryImpl.sign after a suspension. It stores
 * the resumed result and its own state label, then re-enters sign, passing itself as the
 * continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class ContinuationForSuspendCall(
    private val owner: PaymentSignatureRepositoryImpl,
    continuation: Continuation<Any?>
) : ContinuationImpl(continuation) {

    @JvmField
    var result: Any? = null

    @JvmField
    var label: Int = 0

    // resumes owner.sign after it suspended
    override fun invokeSuspend(p1: Result<Any?>): Any? {
        result = p1
        // ORing in Integer.MIN_VALUE sets the top bit of label and keeps its low state bits
        // unchanged.
        label = label or Integer.MIN_VALUE
        val num: Double = 0.0
        return owner.sign(num, null, null, null, this)
    }
}
