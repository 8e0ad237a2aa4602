/*
 * Dagger factory that takes a MassPayApi from its provider and returns a CardRepository built on
 * it, checking the returned value for null.
 */
package unnamed

import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider

class MassPayRepositoryFactory2(
    private val module: ApiModule,
    private val apiProvider: Provider<MassPayApi>,
) : Factory<MassPayRepository> {

    override fun get(): MassPayRepository {
        val api: MassPayApi = apiProvider.get()!!
        return `Preconditions`.checkNotNullFromProvides(CardRepository(api))
    }
}
