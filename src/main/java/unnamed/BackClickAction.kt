/*
 * Closes the token payment activity when invoked as a back action.
 */
package unnamed

import com.velvetec.ecomsdk.ui.token.payment.TokenPaymentActivity

class BackClickAction(private val context: TokenPaymentActivity) : Function0<Unit> {
    override fun invoke() {
        context.finish()
    }
}
