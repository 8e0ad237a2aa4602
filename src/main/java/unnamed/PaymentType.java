/*
 * Enumerates payment screen types, each paired with a lowercase label read through getLabel, such
 * as Verification3D with "3d verification".
 */
package unnamed;

public enum PaymentType {
   CardPayment("card payment"),
   CardSave("card save"),
   TokenPayment("token payment"),
   TokenTransfer("token transfer"),
   Commission("commission"),
   Verification3D("3d verification"),
   Verification2D("2d verification"),
   Error("error"),
   Success("success");

   public final String label;

   private PaymentType(String label) {
      this.label = label;
   }

   public final String getLabel() {
      return this.label;
   }
}
