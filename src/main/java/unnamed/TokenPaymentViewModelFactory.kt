/*
 * Injectable factory of the token payment view models, given a BiometricManager built from the
 * injected Context.
 */
package unnamed

import android.content.Context
import androidx.biometric.BiometricManager
import javax.inject.Inject

class TokenPaymentViewModelFactory @Inject constructor(context: Context) :
    AssistedViewModelFactory(BiometricViewModelFactory(BiometricManager.from(context)))
