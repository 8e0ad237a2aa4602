/*
 * Dagger factory that builds an AuthorizeCardUseCase from the module around the provided
 * ShopBillCardApi, failing if the module returns null.
 */
package unnamed

import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider

internal class AuthorizeCardFactory(
    private val module: ApiModule,
    private val authorizeCardApiProvider: Provider<ShopBillCardApi>,
) : Factory<AuthorizeCardUseCase> {
    override fun get(): AuthorizeCardUseCase =
        Preconditions.checkNotNullFromProvides(module.provideAuthorizeCard(authorizeCardApiProvider.get()))
}
