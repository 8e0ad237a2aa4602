/*
 * Hosts the token payment screen. The performTransaction overloads start it for a result, using an
 * intent from builder. onCreate injects the view-model factories, tags analytics with
 * AnalyticsScreen.TokenPayment, starts two lifecycle-bound collectors and sets the Compose
 * content. Each event on tokenPaymentViewModel.eventFlow opens Google Pay through
 * GooglePayRequests.loadPaymentData. onActivityResult then sends the sheet's answer either to
 * paymentViewModel.payByGooglePay as JSON or to tokenPaymentViewModel.onGooglePayFailed. The
 * factory fields must be injected before any view model is touched.
 */
package com.velvetec.ecomsdk.ui.token.payment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.wallet.PaymentData
import com.velvetec.ecomsdk.data.TokenPaymentParams
import javax.inject.Inject
import unnamed.AnalyticsScreen
import unnamed.AnalyticsViewModel
import unnamed.AnalyticsViewModelFactory
import unnamed.ContextModule
import unnamed.DaggerSdkComponent
import unnamed.GooglePayRequests
import unnamed.PaymentFlowCollector
import unnamed.PaymentViewModel
import unnamed.PaymentViewModelFactory
import unnamed.TokenPaymentContent
import unnamed.TokenPaymentViewModel2
import unnamed.TokenPaymentViewModelFactory
import unnamed.builder
import unnamed.withAppLocale

class TokenPaymentActivity : FragmentActivity() {

    /**
     * Set by inject in onCreate and read only inside the viewModels lambda below, so reading it
     * before injection throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var paymentViewModelFactory: PaymentViewModelFactory

    @Inject
    lateinit var tokenPaymentViewModelFactory: TokenPaymentViewModelFactory

    @Inject
    lateinit var analyticsViewModelFactory: AnalyticsViewModelFactory

    /**
     * viewModels creates each view model on first access and keeps it across configuration
     * changes; the lambda hands over the injected factory at that moment.
     */
    internal val paymentViewModel: PaymentViewModel by viewModels { paymentViewModelFactory }
    internal val tokenPaymentViewModel: TokenPaymentViewModel2 by viewModels { tokenPaymentViewModelFactory }
    internal val analyticsViewModel: AnalyticsViewModel by viewModels { analyticsViewModelFactory }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate and before any view-model property is read, because
        // the lazy delegates pull the lateinit factories on first access.
        DaggerSdkComponent
            .builder()
            .contextModule(ContextModule(this))
            .build()
            .inject(this)

        super.onCreate(savedInstanceState)
        // This is the first read of analyticsViewModel, so it is created here with the factory
        // injected above.
        analyticsViewModel.paymentSession = AnalyticsScreen.TokenPayment
        // launchWhenCreated runs the block once the lifecycle reaches CREATED and suspends it
        // while below that state; the coroutine is cancelled when the activity is destroyed.
        lifecycleScope.launchWhenCreated {
            PaymentFlowCollector(
                activity = this@TokenPaymentActivity
            ).collect()
        }
        // A separate coroutine lets this collection run alongside the one above. The emitted value
        // is ignored, so every event opens the Google Pay sheet, whatever it carries.
        lifecycleScope.launchWhenCreated {
            tokenPaymentViewModel.eventFlow.collect { GooglePayRequests.loadPaymentData(this@TokenPaymentActivity) }
        }
        // Lets the Compose content draw behind the status and navigation bars, so the content has
        // to apply insets itself.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            TokenPaymentContent(this@TokenPaymentActivity)
        }
    }

    /**
     * Only results with request code 113 are handled here; any other code goes only to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == LOAD_PAYMENT_DATA_REQUEST_CODE) {
            // Success needs both RESULT_OK and a non-null intent; a cancel, an error or missing
            // data all count as a Google Pay failure.
            if (resultCode == Activity.RESULT_OK && data != null) {
                // If PaymentData.getFromIntent returns null, the safe-call chain yields null and
                // the elvis branch reports failure instead of paying.
                PaymentData.getFromIntent(data)?.toJson()?.let(paymentViewModel::payByGooglePay)
                    ?: tokenPaymentViewModel.onGooglePayFailed()
            } else {
                tokenPaymentViewModel.onGooglePayFailed()
            }
        }
    }

    /**
     * Resources for this activity resolve through the context returned by withAppLocale; a null
     * base reaches super as null.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase?.withAppLocale())
    }

    companion object {

        // Request code of the Google Pay payment sheet result
        private const val LOAD_PAYMENT_DATA_REQUEST_CODE = 113

        /**
         * In the shortest overload, showReceiptScreen and returnToDetailsAfterErrorEnabled both
         * default to true. The caller receives the outcome in its own onActivityResult under
         * requestCode.
         */
        @JvmStatic
        fun performTransaction(
            activity: Activity,
            requestCode: Int,
            tokenPaymentParams: TokenPaymentParams
        ) {
            activity.startActivityForResult(
                builder(activity, TokenPaymentActivity::class.java, tokenPaymentParams, true, true),
                requestCode
            )
        }

        /**
         * returnToDetailsAfterErrorEnabled stays true here.
         */
        @JvmStatic
        fun performTransaction(
            activity: Activity,
            requestCode: Int,
            tokenPaymentParams: TokenPaymentParams,
            showReceiptScreen: Boolean,
        ) {
            activity.startActivityForResult(
                builder(activity, TokenPaymentActivity::class.java, tokenPaymentParams, showReceiptScreen, true),
                requestCode
            )
        }

        @JvmStatic
        fun performTransaction(
            activity: Activity,
            requestCode: Int,
            tokenPaymentParams: TokenPaymentParams,
            showReceiptScreen: Boolean,
            returnToDetailsAfterErrorEnabled: Boolean
        ) {
            activity.startActivityForResult(
                builder(
                    activity,
                    TokenPaymentActivity::class.java,
                    tokenPaymentParams,
                    showReceiptScreen,
                    returnToDetailsAfterErrorEnabled
                ), requestCode
            )
        }

        /**
         * The fragment overloads mirror the activity ones, and the result comes back to the
         * fragment's onActivityResult. requireContext throws IllegalStateException if the fragment
         * is not attached.
         */
        @JvmStatic
        fun performTransaction(
            fragment: Fragment,
            requestCode: Int,
            tokenPaymentParams: TokenPaymentParams
        ) {
            fragment.startActivityForResult(
                builder(fragment.requireContext(), TokenPaymentActivity::class.java, tokenPaymentParams, true, true),
                requestCode
            )
        }

        @JvmStatic
        fun performTransaction(
            fragment: Fragment,
            requestCode: Int,
            tokenPaymentParams: TokenPaymentParams,
            showReceiptScreen: Boolean,
        ) {
            fragment.startActivityForResult(
                builder(
                    fragment.requireContext(),
                    TokenPaymentActivity::class.java,
                    tokenPaymentParams,
                    showReceiptScreen,
                    true
                ),
                requestCode
            )
        }

        @JvmStatic
        fun performTransaction(
            fragment: Fragment,
            requestCode: Int,
            tokenPaymentParams: TokenPaymentParams,
            showReceiptScreen: Boolean,
            returnToDetailsAfterErrorEnabled: Boolean
        ) {
            fragment.startActivityForResult(
                builder(
                    fragment.requireContext(),
                    TokenPaymentActivity::class.java,
                    tokenPaymentParams,
                    showReceiptScreen,
                    returnToDetailsAfterErrorEnabled
                ), requestCode
            )
        }
    }
}
