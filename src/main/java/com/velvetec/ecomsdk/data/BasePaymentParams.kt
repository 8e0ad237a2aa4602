package com.velvetec.ecomsdk.data

import com.velvetec.ecomsdk.util.Constant.BillCurrency
import java.io.Serializable

/**
 * Параметри платежу, спільні для всіх видів оплати.
 *
 * @property billAmount сума рахунку
 * @property description опис платежу; для переказу з токена - номер картки отримувача
 * @property emailAddress (опціонально) e-mail для квитанції
 */
open class BasePaymentParams(
    open val payeeId: String,
    open val billNumber: String? = null,
    open val preAuth: Boolean = false,
    @BillCurrency open val billCurrency: String = BillCurrency.UAH,
    open val billAmount: Double,
    open val attribute1: String? = null,
    open val attribute2: String? = null,
    open val attribute3: String? = null,
    open val attribute4: String? = null,
    open val attribute5: String? = null,
    open val description: String? = null,
    open val emailAddress: String? = null,
) : Serializable {

    /** The same payment for [billAmount]; a non-blank [receiverCard] goes as the description. */
    fun copy(billAmount: Double, receiverCard: String) = BasePaymentParams(
        payeeId, billNumber, preAuth, billCurrency, billAmount,
        attribute1, attribute2, attribute3, attribute4, attribute5,
        receiverCard.ifBlank { description }, emailAddress
    )

    override fun toString(): String {
        return "payeeId=$payeeId, billNumber=$billNumber, preAuth=$preAuth, billCurrency=$billCurrency," +
                " billAmount=$billAmount, attribute1=$attribute1, attribute2=$attribute2, attribute3=$attribute3," +
                " attribute4=$attribute4, attribute5=$attribute5, description=$description)"
    }
}
