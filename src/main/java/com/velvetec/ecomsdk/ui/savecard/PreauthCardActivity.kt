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
import dagger.internal.Preconditions
import unnamed.ActivityCoordinator
import unnamed.AnalyticsScreen
import unnamed.AnalyticsViewModel
import unnamed.ApiModule
import unnamed.AppComponent
import unnamed.AppTheme
import unnamed.AppUtils
import unnamed.CardViewModel
import unnamed.ContextHolder
import unnamed.Navigator
import unnamed.PaymentViewModel
import unnamed.PaymentViewModelFactory
import unnamed.PreauthCardCollector
import unnamed.PreauthCardContent

class PreauthCardActivity : ComponentActivity() {

    companion object {
        @JvmStatic
        fun performTransaction(
            activity: Activity,
            requestCode: Int,
            saveCardParams: SaveCardParams
        ) {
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
            val intent = Intent(fragment.requireContext(), PreauthCardActivity::class.java).apply {
                putExtra("PAYMENT_DATA", saveCardParams)
                putExtra("SHOW_RECEIPT_SCREEN", false)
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
        PreauthCardActivity::class.simpleName

        analyticsViewModel.screen = AnalyticsScreen.CardSave

        lifecycleScope.launchWhenCreated {
            PreauthCardCollector(this@PreauthCardActivity)
        }

        WindowCompat.setDecorFitsSystemWindows(window, false)

        setContent {
            AppTheme {
                PreauthCardContent()
            }
        }
    }

    override fun attachBaseContext(newBase: Context?) {
        val nc = newBase?.let { AppUtils.withAppLocale(it) }
        super.attachBaseContext(nc)
    }
}
