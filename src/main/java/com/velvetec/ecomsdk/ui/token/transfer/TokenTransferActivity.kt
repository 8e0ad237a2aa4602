/*
 * Hosts the token transfer screen with the same startup order as the payment screen: inject the
 * view-model factories, call super.onCreate, tag analytics with AnalyticsScreen.TokenTransfer,
 * start TokenTransferEventCollector under lifecycleScope, then set edge-to-edge Compose content.
 * The performTransaction overloads start it for a result from an activity or a fragment. Each
 * passes an intent from builder carrying the params and two flags, defaulting any omitted flag to
 * true. No result callback is overridden in this class.
 */
package com.velvetec.ecomsdk.ui.token.transfer

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.velvetec.ecomsdk.data.TokenTransferParams
import javax.inject.Inject
import unnamed.AnalyticsScreen
import unnamed.AnalyticsViewModel
import unnamed.AnalyticsViewModelFactory
import unnamed.ContextModule
import unnamed.DaggerSdkComponent
import unnamed.PaymentViewModel
import unnamed.PaymentViewModelFactory
import unnamed.TokenTransferContent
import unnamed.TokenTransferEventCollector
import unnamed.TokenTransferViewModel
import unnamed.TokenTransferViewModelFactory
import unnamed.builder
import unnamed.withAppLocale

class TokenTransferActivity : ComponentActivity() {

    /**
     * Filled by inject in onCreate; the viewModels delegates below read these factories only on
     * first access.
     */
    @Inject
    lateinit var paymentViewModelFactory: PaymentViewModelFactory

    @Inject
    lateinit var tokenTransferViewModelFactory: TokenTransferViewModelFactory

    @Inject
    lateinit var analyticsViewModelFactory: AnalyticsViewModelFactory

    /**
     * Each view model is built lazily with its injected factory and kept across configuration
     * changes.
     */
    internal val paymentViewModel: PaymentViewModel by viewModels { paymentViewModelFactory }
    internal val tokenTransferViewModel: TokenTransferViewModel by viewModels { tokenTransferViewModelFactory }
    internal val analyticsViewModel: AnalyticsViewModel by viewModels { analyticsViewModelFactory }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This must come before super.onCreate and the first view-model read; otherwise a delegate
        // reads an uninitialized lateinit factory and throws.
        DaggerSdkComponent
            .builder()
            .contextModule(ContextModule(this))
            .build()
            .inject(this)
        super.onCreate(savedInstanceState)
        // This first access creates analyticsViewModel, which is why it comes after injection.
        analyticsViewModel.paymentSession = AnalyticsScreen.TokenTransfer
        // Collection starts once the lifecycle is at least CREATED, pauses below that state and is
        // cancelled on destroy.
        lifecycleScope.launchWhenCreated {
            TokenTransferEventCollector(
                activity = this@TokenTransferActivity
            ).collect()
        }
        // Draws behind the system bars, so the composed content is responsible for insets.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            // TokenTransferContent is built with the activity, and the resulting value is then
            // invoked as the composition's content.
            TokenTransferContent(this@TokenTransferActivity)()
        }
    }

    /**
     * Wraps the base context with withAppLocale before anything reads resources; a null base stays
     * null.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase?.withAppLocale())
    }

    companion object {

        /**
         * Defaults showReceiptScreen and returnToDetailsAfterErrorEnabled to true; the outcome
         * arrives in the caller's onActivityResult with requestCode.
         */
        @JvmStatic
        fun performTransaction(activity: Activity, requestCode: Int, tokenTransferParams: TokenTransferParams) {
            activity.startActivityForResult(
                builder(activity, TokenTransferActivity::class.java, tokenTransferParams, true, true),
                requestCode
            )
        }

        /**
         * Only the receipt flag is chosen here; returning to details after an error stays enabled.
         */
        @JvmStatic
        fun performTransaction(
            activity: Activity,
            requestCode: Int,
            tokenTransferParams: TokenTransferParams,
            showReceiptScreen: Boolean,
        ) {
            activity.startActivityForResult(
                builder(activity, TokenTransferActivity::class.java, tokenTransferParams, showReceiptScreen, true),
                requestCode
            )
        }

        @JvmStatic
        fun performTransaction(
            activity: Activity,
            requestCode: Int,
            tokenTransferParams: TokenTransferParams,
            showReceiptScreen: Boolean,
            returnToDetailsAfterErrorEnabled: Boolean
        ) {
            activity.startActivityForResult(
                builder(
                    activity,
                    TokenTransferActivity::class.java,
                    tokenTransferParams,
                    showReceiptScreen,
                    returnToDetailsAfterErrorEnabled
                ), requestCode
            )
        }

        /**
         * Starting from a fragment routes the result to that fragment. requireContext throws
         * IllegalStateException when the fragment is detached.
         */
        @JvmStatic
        fun performTransaction(
            fragment: Fragment,
            requestCode: Int,
            tokenTransferParams: TokenTransferParams
        ) {
            fragment.startActivityForResult(
                builder(fragment.requireContext(), TokenTransferActivity::class.java, tokenTransferParams, true, true),
                requestCode
            )
        }

        @JvmStatic
        fun performTransaction(
            fragment: Fragment,
            requestCode: Int,
            tokenTransferParams: TokenTransferParams,
            showReceiptScreen: Boolean,
        ) {
            fragment.startActivityForResult(
                builder(
                    fragment.requireContext(),
                    TokenTransferActivity::class.java,
                    tokenTransferParams,
                    showReceiptScreen,
                    true
                ),
                requestCode
            )
        }

        /**
         * Full form; the other fragment overloads pass true for each flag they omit.
         */
        @JvmStatic
        fun performTransaction(
            fragment: Fragment,
            requestCode: Int,
            tokenTransferParams: TokenTransferParams,
            showReceiptScreen: Boolean,
            returnToDetailsAfterErrorEnabled: Boolean
        ) {
            fragment.startActivityForResult(
                builder(
                    fragment.requireContext(),
                    TokenTransferActivity::class.java,
                    tokenTransferParams,
                    showReceiptScreen,
                    returnToDetailsAfterErrorEnabled
                ), requestCode
            )
        }
    }
}
