/*
 * Serializable record holding a url, its postData and a Bill, all three required and non-null.
 */
package com.velvetec.ecomsdk.data.inner

import com.velvetec.ecomsdk.data.Bill
import kotlinx.serialization.Serializable

@Serializable
data class Verify3dData(
    val url: String,
    val postData: String,
    val bill: Bill
)
