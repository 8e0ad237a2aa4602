/*
 * Injectable factory that passes its lambda's argument to each new TokenTransferViewModel.
 */
package unnamed

import javax.inject.Inject

class TokenTransferViewModelFactory @Inject constructor() :
    AssistedViewModelFactory(ViewModelFactory { TokenTransferViewModel(it) })
