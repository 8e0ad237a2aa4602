package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class SuspendContinuation(val owner: CardRepository, completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // The sign bit tells the state machine that it is being resumed.
        this.label = this.label or Integer.MIN_VALUE
        return owner.fetchCards(null, null, null, null, this as Continuation<Any?>)
    }
}
