/*
 * Serializable record of a Bill, md and a nullable errorCode; preauthFlag defaults to null, so
 * decoded input may leave it out.
 */
package com.velvetec.ecomsdk.data.inner

import com.velvetec.ecomsdk.data.Bill
import kotlinx.serialization.Serializable

@Serializable
data class Verify2dData(
    val bill: Bill,
    val md: String,
    val errorCode: String?,
    val preauthFlag: String? = null
)
