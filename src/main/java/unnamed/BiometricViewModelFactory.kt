/*
 * Builds TokenPaymentViewModel2 from the given SavedStateHandle, passing every view model this
 * factory creates the same BiometricManager.
 */
package unnamed

import androidx.biometric.BiometricManager
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

class BiometricViewModelFactory(
    private val biometricManager: BiometricManager,
) : ViewModelFactory {

    override fun create(handle: SavedStateHandle): ViewModel {
        return TokenPaymentViewModel2(handle, biometricManager)
    }
}
