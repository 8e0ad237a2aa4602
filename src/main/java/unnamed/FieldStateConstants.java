/*
 * Default field state with size 12, the hint color and no highlight; the singleton reads the SDK
 * style once, when the class loads.
 */
package unnamed;

import com.velvetec.ecomsdk.VelvetecSDK;

public final class FieldStateConstants extends CvvFieldUiState {
   public static final FieldStateConstants INSTANCE = new FieldStateConstants();

   public FieldStateConstants() {
      super(12.0F, VelvetecSDK.getAppStyle().getEditTextStyle().getHintTextColor(), false, 0);
   }
}
