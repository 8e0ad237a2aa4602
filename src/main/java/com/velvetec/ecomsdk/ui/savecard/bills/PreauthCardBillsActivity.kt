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
import dagger.internal.Preconditions
import unnamed.ActivityCoordinator
import unnamed.AnalyticsViewModel
import unnamed.ApiModule
import unnamed.AppComponent
import unnamed.AppTheme
import unnamed.AppUtils
import unnamed.BillsLaunchedCoroutine
import unnamed.CardViewModel
import unnamed.ContextHolder
import unnamed.Navigator
import unnamed.PaymentViewModel
import unnamed.PaymentViewModelFactory
import unnamed.PreauthCardBillsContent

class PreauthCardBillsActivity : ComponentActivity() {

    companion object {
        @JvmStatic
        fun performTransaction(
            activity: Activity,
            requestCode: Int,
            saveCardBillsParams: SaveCardBillsParams,
        ) {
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
            val intent = Intent(fragment.requireContext(), PreauthCardBillsActivity::class.java).apply {
                putExtra("SAVE_CARD_BILLS_DATA", saveCardBillsParams)
            }
            fragment.startActivityForResult(intent, requestCode)
        }
    }

    private val paymentViewModel by viewModels<PaymentViewModel> { component }
    private val saveCardViewModel by viewModels<CardViewModel> { component }
    private val analyticsViewModel by viewModels<AnalyticsViewModel> { component }

    lateinit var component: PaymentViewModelFactory

    lateinit var navigator: Navigator

    lateinit var coordinator: ActivityCoordinator

    override fun onCreate(savedInstanceState: Bundle?) {
        val contextHolder = Preconditions.checkNotNull(ContextHolder(this))
        Preconditions.checkBuilderRequirement(contextHolder, ContextHolder::class.java)
        val appComponent = AppComponent(ApiModule(), contextHolder)
        component = appComponent.paymentViewModelFactory()

        navigator = Navigator()
        coordinator = ActivityCoordinator(appComponent.coordinatorDependencyProvider.get())

        super.onCreate(savedInstanceState)
        intent
        PreauthCardBillsActivity::class.simpleName

        lifecycleScope.launchWhenCreated {
            BillsLaunchedCoroutine(this@PreauthCardBillsActivity)
        }

        WindowCompat.setDecorFitsSystemWindows(window, false)

        setContent {
            AppTheme {
                PreauthCardBillsContent()
            }
        }
    }

    override fun attachBaseContext(newBase: Context?) {
        val nc = newBase?.let { AppUtils.withAppLocale(it) }
        super.attachBaseContext(nc)
    }
}
