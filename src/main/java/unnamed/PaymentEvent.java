/*
 * Enumerates payment flow events, each with a lowercase, spaced label that differs from its
 * constant name; for example, Verify2D carries "2d verify". getLabel returns that label.
 */
package unnamed;

public enum PaymentEvent {
   CardGPay("card gpay"),
   CardPayProceed("card pay proceed"),
   CardSaveProceed("card save proceed"),
   CardSaveBillsProceed("card save bills proceed"),
   TokenGPay("token gpay"),
   TokenPayProceed("token pay proceed"),
   TokenTransferProceed("token transfer proceed"),
   Verify2D("2d verify"),
   CommissionProceed("commission proceed"),
   ErrorReturn("error return"),
   SuccessSave("success save"),
   SuccessSend("success send");

   public final String label;

   private PaymentEvent(String label) {
      this.label = label;
   }

   public final String getLabel() {
      return this.label;
   }
}
