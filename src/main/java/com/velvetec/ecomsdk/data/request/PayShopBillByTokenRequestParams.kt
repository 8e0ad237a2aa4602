/*
 * Flat params of both token payment calls, filled positionally by tokenParams. billAmount and
 * preauthFlag are already strings, and every nullable field defaults to null so it can be left out
 * by name.
 */
package com.velvetec.ecomsdk.data.request

import kotlinx.serialization.Serializable

@Serializable
data class PayShopBillByTokenRequestParams(
    val payeeId: String,
    val token: String,
    val cvv2: String,
    val billAmount: String,
    val attribute1: String? = null,
    val attribute2: String? = null,
    val attribute3: String? = null,
    val attribute4: String? = null,
    val attribute5: String? = null,
    val billNumber: String? = null,
    val billTime: String,
    val billCurrency: String,
    val signature: String,
    val preauthFlag: String? = null,
    val description: String? = null,
    val recipientEmail: String? = null,
)
