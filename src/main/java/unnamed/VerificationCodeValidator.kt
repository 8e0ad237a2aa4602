/*
 * Text-change handler for the verification code that updates a validity flag.
 */
package unnamed

import androidx.compose.runtime.MutableState

internal class VerificationCodeValidator internal constructor(
  private val viewModel: PaymentViewModel,
  private val isVCodeValid: MutableState<Boolean>,
) : Function1<String, Unit> {
  public override fun invoke(vcode: String) {
    val isValid = vcode.length == 6
    isVCodeValid.value = isValid
    // Only a six-character code is stored. For example, "12345" sets the flag false and leaves any
    // earlier stored code in place.
    if (isValid) {
      viewModel.verificationCode = vcode
    }
  }
}
