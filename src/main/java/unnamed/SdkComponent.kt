package unnamed

import com.velvetec.ecomsdk.ui.token.payment.TokenPaymentActivity
import com.velvetec.ecomsdk.ui.token.transfer.TokenTransferActivity
import dagger.Component
import javax.inject.Singleton

/**
 * The SDK's component, one per activity: `DaggerSdkComponent.builder().contextHolder(ContextHolder(this)).build()`
 * (or `.contextModule(ContextModule(this))`).
 */
@Singleton
@Component(modules = [ContextModule::class, ApiModule::class, RepoModule::class])
interface SdkComponent {

    /** The factory of the card, save-card and mass-pay activities' view models. */
    fun paymentViewModelFactory(): PaymentViewModelFactory

    fun inject(activity: TokenPaymentActivity)

    fun inject(activity: TokenTransferActivity)

    @Component.Builder
    abstract class Builder {
        abstract fun contextModule(contextModule: ContextModule): Builder

        fun contextHolder(contextHolder: ContextHolder) = contextModule(ContextModule(contextHolder.context))

        abstract fun build(): SdkComponent
    }
}
