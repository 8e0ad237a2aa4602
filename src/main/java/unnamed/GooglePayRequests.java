/*
 * Builds the Google Pay API request JSON and opens the payment sheet from it. loadPaymentData
 * parses buildPaymentDataRequest's JSON into a PaymentDataRequest and starts the wallet task with
 * default wallet options. AutoResolveHelper then routes the outcome back to the activity. The
 * auth-method and card-network arrays are static objects shared by every request.
 */
package unnamed;

import android.app.Activity;

import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.Wallet;

import kotlin.collections.CollectionsKt;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class GooglePayRequests {
   public static final JSONObject MERCHANT_CONFIG;
   /**
    * JSONObject.put stores these arrays by reference, so changing them alters every later request.
    */
   public static final JSONArray AUTH_METHODS = new JSONArray(CollectionsKt.listOf(new String[]{"PAN_ONLY", "CRYPTOGRAM_3DS"}));
   public static final JSONArray CARD_NETWORKS = new JSONArray(CollectionsKt.listOf(new String[]{"AMEX", "DISCOVER", "INTERAC",
           "JCB", "MASTERCARD", "VISA"}));

   /**
    * Produces apiVersion 2.0 with a single CARD payment method limited to the listed auth methods
    * and networks. Any JSONException is rethrown unchecked through sneakyThrow, so callers need no
    * try block.
    */
   public static final JSONObject buildPaymentDataRequest() {
      try {
         JSONObject request = (new JSONObject()).put("apiVersion", 2).put("apiVersionMinor", 0);
         JSONArray allowedPaymentMethods = new JSONArray();
         JSONObject cardPaymentMethod = new JSONObject();
         JSONObject parameters = new JSONObject();
         parameters.put("allowedAuthMethods", AUTH_METHODS);
         parameters.put("allowedCardNetworks", CARD_NETWORKS);
         cardPaymentMethod.put("type", "CARD");
         cardPaymentMethod.put("parameters", parameters);
         return request.put("allowedPaymentMethods", allowedPaymentMethods.put(cardPaymentMethod));
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /** Opens the Google Pay sheet; its payment data comes back to the activity's onActivityResult with request code 113. */
   public static void loadPaymentData(Activity activity) {
      AutoResolveHelper.resolveTask(Wallet.getPaymentsClient(activity, new Wallet.WalletOptions.Builder().build())
              .loadPaymentData(PaymentDataRequest.fromJson(buildPaymentDataRequest().toString())), activity, 113);
   }

   static {
      try {
         MERCHANT_CONFIG = new JSONObject().put("merchantId", "YOUR_GOOGLE_PAY_MERCHANT_ID");
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows a checked exception without declaring it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
