package com.velvetec.ecomsdk.card

import com.velvetec.ecomsdk.SdkScreens
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CardPaymentTest {

    @Test
    fun payByCard() {
        val run = SdkScreens.start { payByCard() }
        println(run.describe())
    }
}
