package unnamed

import com.velvetec.ecomsdk.ui.token.transfer.TokenTransferActivity

/**
 * Provides the [PreauthViewModel] for the [TokenTransferActivity].
 * @param activity The current [TokenTransferActivity].
 */
internal class TokenTransferViewModelProvider(private val activity: TokenTransferActivity) : () -> PreauthViewModel {
  override fun invoke() = PreauthViewModel(
    activity.paymentViewModelFactory,
    activity,
    activity.intent.extras,
  )
}
