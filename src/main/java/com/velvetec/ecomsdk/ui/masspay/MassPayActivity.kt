package com.velvetec.ecomsdk.ui.masspay

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.wallet.PaymentData
import kotlinx.coroutines.launch
import unnamed.ContextHolder
import unnamed.DaggerSdkComponent
import unnamed.MassPayActivityContent
import unnamed.MassPayProcessor
import unnamed.MassPayStartupTask
import unnamed.MassPayUiCollector
import unnamed.MassPayViewModel
import unnamed.withAppLocale

class MassPayActivity : ComponentActivity() {

    private val massPayViewModel: MassPayViewModel by viewModels()
    lateinit var massPayProcessor: MassPayProcessor

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        when (requestCode) {
            // Google Pay payment data request
            113 -> {
                when {
                    resultCode == Activity.RESULT_OK && intent != null -> {
                        val paymentDataJson = PaymentData.getFromIntent(intent)?.toJson()
                        if (paymentDataJson != null) {
                            massPayViewModel.payByGooglePay(paymentDataJson)
                        } else {
                            massPayViewModel.handlePaymentError()
                        }
                    }
                    else -> massPayViewModel.handlePaymentError()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        injectFeature()

        super.onCreate(savedInstanceState)

        lifecycleScope.launchWhenCreated { MassPayStartupTask(this@MassPayActivity) }

        WindowCompat.setDecorFitsSystemWindows(window, false)

        setContent { MassPayActivityContent(this@MassPayActivity) }

        lifecycleScope.launch { MassPayUiCollector(this@MassPayActivity) }

        massPayViewModel.initialize()
    }

    private fun injectFeature() {
        massPayProcessor = DaggerSdkComponent
            .builder()
            .contextHolder(ContextHolder(this))
            .build()
            .getMassPayProcessor()
    }

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase?.withAppLocale())
    }


}
