/*
 * Hosts the mass payment flow using the same Dagger-built view-model factory as the card screen,
 * but here one view model handles both Google Pay success and failure. onCreate injects the
 * factory, starts the startup flow, shows Compose content that opens at the mass pay processing
 * route, and launches a UI collector. Only after those steps does it call initialize on the view
 * model. Google Pay results come back under request code 113.
 */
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
import unnamed.MassPayContent
import unnamed.MassPayStartupTask
import unnamed.MassPayUiCollector
import unnamed.MassPayViewModel
import unnamed.NavigationEvent
import unnamed.PaymentViewModelFactory
import unnamed.withAppLocale

class MassPayActivity : ComponentActivity() {

    /**
     * Declared before component without harm, because the factory lambda is read only on first
     * access, which comes after injectFeature.
     */
    internal val massPayViewModel: MassPayViewModel by viewModels { component }
    lateinit var component: PaymentViewModelFactory

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        when (requestCode) {
            // Google Pay payment data request
            113 -> {
                when {
                    // RESULT_OK with a non-null intent is the only success path; cancellation or a
                    // missing intent goes to handlePaymentError.
                    resultCode == Activity.RESULT_OK && intent != null -> {
                        // A null JSON here is also reported as a payment error.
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
        // Must come before any use of massPayViewModel, whose factory reads component.
        injectFeature()

        super.onCreate(savedInstanceState)

        lifecycleScope.launchWhenCreated { MassPayStartupTask(this@MassPayActivity).collect() }

        WindowCompat.setDecorFitsSystemWindows(window, false)

        // The content starts on the route named by this NavigationEvent.
        setContent { MassPayContent(NavigationEvent("mass_pay_processing_route"), this@MassPayActivity)() }

        // Launched before initialize below and runs until the activity's lifecycle scope is
        // cancelled.
        lifecycleScope.launch { MassPayUiCollector(this@MassPayActivity).collect() }

        // Called on every onCreate, including recreation after a configuration change.
        massPayViewModel.initialize()
    }

    private fun injectFeature() {
        component = DaggerSdkComponent
            .builder()
            .contextHolder(ContextHolder(this))
            .build()
            .paymentViewModelFactory()
    }

    override fun attachBaseContext(newBase: Context?) {
        // newBase passes through withAppLocale as in the card activity; a null base stays null.
        super.attachBaseContext(newBase?.withAppLocale())
    }


}
