/*
 * Field state sized 16 when large and 12 otherwise. It uses the SDK error color when showError is
 * set and the hint color otherwise, both read from VelvetecSDK's style at construction.
 */
package unnamed;

import com.velvetec.ecomsdk.VelvetecSDK;

public final class ErrorFieldState extends CvvFieldUiState {
   public final boolean large;

   public ErrorFieldState(boolean large, boolean showError) {
      super(large ? 16.0F : 12.0F, showError ? VelvetecSDK.getAppStyle().getEditTextStyle().getErrorTextColor() : VelvetecSDK.getAppStyle().getEditTextStyle().getHintTextColor(), showError, 0);
      this.large = large;
   }
}
