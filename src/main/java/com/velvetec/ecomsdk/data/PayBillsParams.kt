package com.velvetec.ecomsdk.data

import com.velvetec.ecomsdk.data.request.Bill
import java.io.Serializable

/**
 * Параметри масової оплати рахунків збереженою карткою.
 *
 * @property bills рахунки (ідентифікатор і сума)
 * @property token токен збереженої картки
 * @property contractNumber номер контракту, до якого прив'язано токен
 */
class PayBillsParams(
    val bills: ArrayList<Bill>,
    val token: String,
    val contractNumber: String,
    val credentials: String? = null,
) : Serializable {
    override fun toString(): String {
        return "PayBillsParams(bills=$bills, contractNumber=$contractNumber)"
    }
}
