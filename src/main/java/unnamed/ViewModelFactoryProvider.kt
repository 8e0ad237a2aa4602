/*
 * Builds a PreauthViewModel from the activity's factory, the activity itself and its intent
 * extras, which may be null.
 */
package unnamed

import com.velvetec.ecomsdk.ui.savecard.PreauthCardActivity

internal class ViewModelFactoryProvider internal constructor(
  private val activity: PreauthCardActivity,
) : Function0<PreauthViewModel> {
  public override fun invoke(): PreauthViewModel =
      PreauthViewModel(activity.factory, activity,
      activity.intent.extras)
}
