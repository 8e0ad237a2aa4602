/*
 * Supplies a shop bill repository by having the module build one from instances fetched from the
 * API providers.
 */
package unnamed

import dagger.internal.Factory
import dagger.internal.Preconditions

import javax.inject.Provider

public class ShopBillRepositoryFactory(
  repoModule: RepoModule,
  shopBillApiProvider: Provider<ShopBillApi>,
  verifyApiProvider: Provider<VerifyApi>,
) : Factory<PaymentApiRepository> {
  private val repoModule: RepoModule

  private val shopBillApiProvider: Provider<ShopBillApi>

  private val verifyApiProvider: Provider<VerifyApi>

  init {
    this.repoModule = repoModule
    this.shopBillApiProvider = shopBillApiProvider
    this.verifyApiProvider = verifyApiProvider
  }

  public override fun `get`(): PaymentApiRepository {
    // Nothing is cached here, so each get call queries both providers and the module again.
    val instance = repoModule.shopBillRepository(shopBillApiProvider.`get`(),
        verifyApiProvider.`get`())
    // A null result from the module throws instead of being returned.
    return Preconditions.checkNotNullFromProvides(instance)
  }
}
