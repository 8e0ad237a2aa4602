/*
 * Shows a short toast for each emitted receipt-send result, picking the success or error message
 * from the boolean.
 */
package unnamed

import android.content.Context
import android.widget.Toast

import com.velvetec.ecomsdk.R

import kotlinx.coroutines.flow.FlowCollector

class ReceiptToastCollector(
    private val context: Context
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        val text = if (value) R.string.payment_receipt_was_send else R.string.payment_receipt_was_send_error
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }
}
