/*
 * Dagger factory that builds a PaymentSignatureRepository from the module, resolving the
 * SignatureApi provider on each get().
 */
package unnamed

import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider

internal class PaymentSignatureRepositoryFactory(
    private val module: ApiModule,
    private val paymentSignatureApiProvider: Provider<SignatureApi>
) : Factory<PaymentSignatureRepository> {
    /**
     * checkNotNullFromProvides throws if the module method returns null; nothing is cached, so
     * each call builds a new repository.
     */
    override fun get(): PaymentSignatureRepository =
        Preconditions.checkNotNullFromProvides(module.paymentSignatureRepository(paymentSignatureApiProvider.get()))

}
