/*
 * Callable that finishes the given MassPayActivity when invoked.
 */
package unnamed

import com.velvetec.ecomsdk.ui.masspay.MassPayActivity

internal class FinishActivityAction(private val activity: MassPayActivity): () -> Unit {
    override fun invoke() {
        activity.finish()
    }

}
