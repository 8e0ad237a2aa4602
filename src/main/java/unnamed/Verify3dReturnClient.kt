package unnamed

import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import com.velvetec.ecomsdk.data.Bill
import com.velvetec.ecomsdk.data.error.SdkException

/**
 * The 3-D Secure page's client: when the page returns to the gateway's return address
 * (`<BASE_URL>3ds/return?billId=..&status=..`), the payment ends with the bill's status from the gateway.
 */
internal class Verify3dReturnClient(private val viewModel: PaymentViewModel, private val bill: Bill) : WebViewClient() {
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        if (url == null || !url.startsWith(ApiModule.BASE_URL + "3ds/return")) return
        val status = Uri.parse(url).getQueryParameter("status")
        if (status == "PAYED" || status == "PREAUTH") viewModel.entryPaidBill(bill.copy(status = status))
        else viewModel.showError(SdkException.WrongPaymentResponse)
    }
}
