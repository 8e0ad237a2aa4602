/*
 * Dagger factory that builds a MassPayRepositoryImpl from the provided MassPayApi and hands it out
 * as a MassPayLocalStore.
 */
package unnamed

import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider

class MassPayRepositoryFactory3(private val module: ApiModule, private val apiProvider: Provider<MassPayApi>) : Factory<MassPayLocalStore> {
    override fun get(): MassPayLocalStore {
        val massPayApi: MassPayApi = apiProvider.get()
        // Each get call makes a new instance, and a null result throws.
        return Preconditions.checkNotNullFromProvides(MassPayRepositoryImpl(massPayApi))
    }
}
