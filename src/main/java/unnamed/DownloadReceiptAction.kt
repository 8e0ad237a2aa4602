/*
 * Click handler that logs the receipt-save click and then does one of two things: below Android Q
 * it requests storage write permission if that is missing, and otherwise it shows a loading toast
 * and hands the bill to the receipt downloader through the system download manager.
 */
package unnamed

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.core.content.ContextCompat
import com.velvetec.ecomsdk.R
import com.velvetec.ecomsdk.data.Bill

class DownloadReceiptAction(
    private val analytics: AnalyticsViewModel,
    private val context: Context,
    private val bill: Bill,
    private val launcher: ManagedActivityResultLauncher<String, Boolean>
) : () -> Unit {
    override fun invoke() {
        analytics.trackButtonClick(PaymentEvent.SuccessSave)

        // From Q onward the permission is never checked; below Q, a missing grant launches the
        // request and this call returns without downloading.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
            && ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            launcher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            return
        }

        Toast.makeText(context, R.string.loading, Toast.LENGTH_SHORT).show()

        val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        ReceiptDownloader.download(bill, downloadManager)
    }
}
