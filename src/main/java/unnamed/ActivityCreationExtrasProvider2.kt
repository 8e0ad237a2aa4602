/*
 * Supplies the activity's default ViewModel creation extras when invoked, reading them fresh on
 * each call.
 */
package unnamed

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.internal.Lambda

class ActivityCreationExtrasProvider2(
    private val activity: ComponentActivity,
) : Lambda<CreationExtras>(0), Function0<CreationExtras> {
    override fun invoke(): CreationExtras = activity.getDefaultViewModelCreationExtras()
}
