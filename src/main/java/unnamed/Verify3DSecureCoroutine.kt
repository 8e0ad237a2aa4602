/*
 * Coroutine body that records a 3-D Secure verification screen through the analytics view model
 * when it is launched.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

internal class Verify3DSecureCoroutine(private val verifier: AnalyticsViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        verifier.trackScreen(PaymentType.Verification3D)
    }
}
