/*
 * Opens the preauthorization card-save screen and hosts its Compose UI. Callers start it with
 * performTransaction from an Activity or a Fragment. Both pack SaveCardParams under "PAYMENT_DATA"
 * with "SHOW_RECEIPT_SCREEN" false, and the result returns to that caller's onActivityResult for
 * the request code. onCreate assigns the Dagger-built factory before any lazy view model is read,
 * then sets the analytics screen, starts collecting preauth payment events and sets content.
 */
package com.velvetec.ecomsdk.ui.savecard

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.velvetec.ecomsdk.data.SaveCardParams
import unnamed.AnalyticsScreen
import unnamed.AnalyticsViewModel
import unnamed.AppTheme
import unnamed.CardViewModel
import unnamed.ContextHolder
import unnamed.DaggerSdkComponent
import unnamed.PaymentViewModel
import unnamed.PaymentViewModelFactory
import unnamed.collectPreauthPaymentEvents
import unnamed.PreauthCardContent2
import unnamed.withAppLocale

class PreauthCardActivity : ComponentActivity() {

    companion object {
        @JvmStatic
        fun performTransaction(
            activity: Activity,
            requestCode: Int,
            saveCardParams: SaveCardParams
        ) {
            // Same extras as PreauthCardContract.createIntent, so both launch paths build
            // identical intents.
            val intent = Intent(activity, PreauthCardActivity::class.java).apply {
                putExtra("PAYMENT_DATA", saveCardParams)
                putExtra("SHOW_RECEIPT_SCREEN", false)
            }
            activity.startActivityForResult(intent, requestCode)
        }

        @JvmStatic
        fun performTransaction(
            fragment: Fragment,
            requestCode: Int,
            saveCardParams: SaveCardParams
        ) {
            // requireContext throws if the fragment is detached, and starting from the fragment
            // sends the result to the fragment's own onActivityResult.
            val intent = Intent(fragment.requireContext(), PreauthCardActivity::class.java).apply {
                putExtra("PAYMENT_DATA", saveCardParams)
                putExtra("SHOW_RECEIPT_SCREEN", false)
            }
            fragment.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * viewModels is lazy and reads component only on first access, so none of these may be touched
     * before onCreate assigns it, or lateinit throws.
     */
    internal val paymentViewModel by viewModels<PaymentViewModel> { component }
    internal val saveCardViewModel by viewModels<CardViewModel> { component }
    internal val analyticsViewModel by viewModels<AnalyticsViewModel> { component }

    lateinit var component: PaymentViewModelFactory

    override fun onCreate(savedInstanceState: Bundle?) {
        val appComponent = DaggerSdkComponent.builder().contextHolder(ContextHolder(this)).build()
        component = appComponent.paymentViewModelFactory()

        super.onCreate(savedInstanceState)
        intent
        PreauthCardActivity::class.simpleName

        // First read of analyticsViewModel, so it is created here through component.
        analyticsViewModel.paymentSession = AnalyticsScreen.CardSave

        // Starts once the lifecycle reaches CREATED, pauses below it, and is cancelled when
        // lifecycleScope ends on destroy.
        lifecycleScope.launchWhenCreated {
            collectPreauthPaymentEvents()
        }

        // Content draws behind the system bars, leaving insets to the Compose content.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        setContent {
            AppTheme {
                PreauthCardContent2(this@PreauthCardActivity)()
            }
        }
    }

    /**
     * Runs before onCreate, so the wrapped context is already in place there; a null newBase is
     * passed on as null.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase?.withAppLocale())
    }
}
