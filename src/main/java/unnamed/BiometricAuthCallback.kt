/*
 * Biometric prompt callback that runs the given success action only when authentication succeeds.
 */
package unnamed

import androidx.biometric.BiometricPrompt

internal class BiometricAuthCallback internal constructor(
  private val onSuccess: () -> Unit,
) : BiometricPrompt.AuthenticationCallback() {
  public override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
    onSuccess()
  }
}
