package unnamed

import dagger.Module
import dagger.Provides

/** The payment repositories: card and token payments, Google Pay. */
@Module
internal class RepoModule {

    @Provides
    fun paymentRepository(shopBillApi: ShopBillApi, verifyApi: VerifyApi): CardPaymentService =
        PaymentRepository(shopBillApi, verifyApi)

    @Provides
    fun shopBillRepository(shopBillApi: ShopBillApi, verifyApi: VerifyApi): GooglePaymentService =
        PaymentApiRepository(shopBillApi, verifyApi)
}
