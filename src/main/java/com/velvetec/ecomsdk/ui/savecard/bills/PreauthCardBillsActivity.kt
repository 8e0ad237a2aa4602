/*
 * Opens the preauthorization card-bills screen and hosts its Compose UI. performTransaction,
 * called from an Activity or a Fragment, packs SaveCardBillsParams under "SAVE_CARD_BILLS_DATA"
 * and returns the result to that caller's onActivityResult for the request code. onCreate assigns
 * the Dagger-built factory before any lazy view model can be read. It then collects
 * BillsLaunchedCoroutine in lifecycleScope and sets content inside AppTheme.
 */
package com.velvetec.ecomsdk.ui.savecard.bills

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
import com.velvetec.ecomsdk.data.SaveCardBillsParams
import unnamed.AnalyticsViewModel
import unnamed.AppTheme
import unnamed.BillsLaunchedCoroutine
import unnamed.CardViewModel
import unnamed.ContextHolder
import unnamed.DaggerSdkComponent
import unnamed.PaymentViewModel
import unnamed.PaymentViewModelFactory
import unnamed.PreauthCardBillsContent
import unnamed.withAppLocale

class PreauthCardBillsActivity : ComponentActivity() {

    companion object {
        @JvmStatic
        fun performTransaction(
            activity: Activity,
            requestCode: Int,
            saveCardBillsParams: SaveCardBillsParams,
        ) {
            // No "SHOW_RECEIPT_SCREEN" extra is set here, and the key matches
            // PreauthCardBillsContract.createIntent.
            val intent = Intent(activity, PreauthCardBillsActivity::class.java).apply {
                putExtra("SAVE_CARD_BILLS_DATA", saveCardBillsParams)
            }
            activity.startActivityForResult(intent, requestCode)
        }

        @JvmStatic
        fun performTransaction(
            fragment: Fragment,
            requestCode: Int,
            saveCardBillsParams: SaveCardBillsParams,
        ) {
            // requireContext throws if the fragment is detached.
            val intent = Intent(fragment.requireContext(), PreauthCardBillsActivity::class.java).apply {
                putExtra("SAVE_CARD_BILLS_DATA", saveCardBillsParams)
            }
            fragment.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * The factory lambda reads component only on first access, which must come after onCreate
     * assigns it. onCreate here never reads analyticsViewModel, so no analytics screen is set.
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
        PreauthCardBillsActivity::class.simpleName

        // The collector gets this activity, starts once CREATED and is cancelled with
        // lifecycleScope.
        lifecycleScope.launchWhenCreated {
            BillsLaunchedCoroutine(this@PreauthCardBillsActivity).collect()
        }

        WindowCompat.setDecorFitsSystemWindows(window, false)

        setContent {
            AppTheme {
                // Called directly, whereas the card screen invokes the object PreauthCardContent2
                // builds.
                PreauthCardBillsContent(this@PreauthCardBillsActivity)
            }
        }
    }

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase?.withAppLocale())
    }
}
