/*
 * Hosts the card payment screen: it builds a view-model factory from a Dagger component and shares
 * that one factory across the payment, card and analytics view models, then renders Compose
 * content. The companion's performTransaction overloads start it for a result from an activity or
 * fragment, and fill any unspecified flags with true. A Google Pay result under request code 113
 * goes to the payment view model on success and to the card view model on any failure. onCreate
 * must assign component before any view model is read.
 */
package com.velvetec.ecomsdk.ui.card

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
import com.google.android.gms.wallet.PaymentData
import com.velvetec.ecomsdk.data.CardPaymentParams
import unnamed.AnalyticsScreen
import unnamed.AnalyticsViewModel
import unnamed.CardPaymentActivityContent
import unnamed.CardPaymentIntentBuilder
import unnamed.CardPaymentStartupTask
import unnamed.CardViewModel
import unnamed.ContextHolder
import unnamed.DaggerSdkComponent
import unnamed.PaymentViewModel
import unnamed.PaymentViewModelFactory
import unnamed.withAppLocale

class CardPaymentActivity : ComponentActivity() {

    /**
     * Assigned only in injectFeature; reading it earlier, including through the view-model
     * delegates below, throws UninitializedPropertyAccessException.
     */
    lateinit var component: PaymentViewModelFactory

    /**
     * Lazy delegate: the factory lambda reads component only on first access, so that first access
     * must come after onCreate runs injectFeature.
     */
    internal val paymentViewModel: PaymentViewModel by viewModels { component }
    internal val cardViewModel: CardViewModel by viewModels { component }

    internal val analyticsViewModel: AnalyticsViewModel by viewModels { component }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        // Only request code 113 is handled here; other codes get just the superclass handling.
        when (requestCode) {
            // Google Pay payment data request
            113 -> {
                when {
                    // Success needs both RESULT_OK and a non-null intent, so a cancelled result or
                    // a missing intent falls to the error branch.
                    resultCode == Activity.RESULT_OK && intent != null -> {
                        // Null when the intent carries no PaymentData or that data has no JSON,
                        // and that case is also treated as a failure.
                        val paymentData = PaymentData.getFromIntent(intent)?.toJson()

                        if (paymentData != null)
                            paymentViewModel.payByGooglePay(paymentData)
                        else
                            cardViewModel.handlePaymentError()
                    }
                    else -> cardViewModel.handlePaymentError()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate and before analyticsViewModel is touched below, so the lazy
        // view models find component already assigned.
        injectFeature()
        super.onCreate(savedInstanceState)

        // Tags analytics for this session as card payment before any content starts.
        analyticsViewModel.paymentSession = AnalyticsScreen.CardPayment

        // Collects the startup task while the activity is at least created, and the coroutine is
        // cancelled with the activity's lifecycle.
        lifecycleScope.launchWhenCreated { CardPaymentStartupTask(this@CardPaymentActivity).collect() }

        // Lets the Compose content draw behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            CardPaymentActivityContent(this@CardPaymentActivity)()
        }
    }

    private fun injectFeature() {
        component = DaggerSdkComponent
            .builder()
            .contextHolder(ContextHolder(this))
            .build()
            .paymentViewModelFactory()
    }

    override fun attachBaseContext(newBase: Context?) {
        // newBase passes through withAppLocale before the superclass stores it; a null base stays
        // null.
        super.attachBaseContext(newBase?.withAppLocale())
    }

    companion object {
        @JvmStatic
        fun performTransaction(activity: Activity, resultRequestCode: Int, cardPaymentParams: CardPaymentParams) {
            // The three-argument form passes true to show the receipt screen, and the
            // four-argument form passes true to allow returning to details after an error, so
            // every overload ends in the five-argument form.
            performTransaction(activity, resultRequestCode, cardPaymentParams, true)
        }

        @JvmStatic
        fun performTransaction(activity: Activity, resultRequestCode: Int, cardPaymentParams: CardPaymentParams, showReceiptScreen: Boolean) {
            performTransaction(activity, resultRequestCode, cardPaymentParams, showReceiptScreen, true)
        }

        @JvmStatic
        fun performTransaction(
            activity: Activity,
            resultRequestCode: Int,
            cardPaymentParams: CardPaymentParams,
            showReceiptScreen: Boolean,
            returnToDetailsAfterErrorEnabled: Boolean,
        ) {
            // with brings createPaymentIntent, an extension from CardPaymentIntentBuilder, into
            // scope.
            with(CardPaymentIntentBuilder) {
                val intent = activity.createPaymentIntent(
                    CardPaymentActivity::class.java,
                    cardPaymentParams,
                    showReceiptScreen,
                    returnToDetailsAfterErrorEnabled
                )
                // The result returns to the calling activity's onActivityResult under
                // resultRequestCode.
                activity.startActivityForResult(intent, resultRequestCode)
            }
        }

        @JvmStatic
        fun performTransaction(fragment: Fragment, resultRequestCode: Int, cardPaymentParams: CardPaymentParams) {
            performTransaction(fragment, resultRequestCode, cardPaymentParams, true)
        }

        @JvmStatic
        fun performTransaction(fragment: Fragment, resultRequestCode: Int, cardPaymentParams: CardPaymentParams, showReceiptScreen: Boolean) {
            performTransaction(fragment, resultRequestCode, cardPaymentParams, showReceiptScreen, true)
        }

        @JvmStatic
        fun performTransaction(
            fragment: Fragment,
            resultRequestCode: Int,
            cardPaymentParams: CardPaymentParams,
            showReceiptScreen: Boolean,
            returnToDetailsAfterErrorEnabled: Boolean,
        ) {
            with(CardPaymentIntentBuilder) {
                // requireContext throws IllegalStateException if the fragment is not attached.
                val context: Context = fragment.requireContext()
                val intent = context.createPaymentIntent(
                    CardPaymentActivity::class.java,
                    cardPaymentParams,
                    showReceiptScreen,
                    returnToDetailsAfterErrorEnabled
                )
                // Started through the fragment, so the result is delivered to the fragment's
                // onActivityResult, not the host activity's.
                fragment.startActivityForResult(intent, resultRequestCode)
            }
        }
    }
}
