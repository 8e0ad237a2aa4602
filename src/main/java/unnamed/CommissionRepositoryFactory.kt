/*
 * A Dagger factory that, on every get call, pulls a CommissionApi from its provider and builds the
 * service through the module's provideCommissionRepository.
 */
package unnamed

import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider

internal class CommissionRepositoryFactory(
    private val commissionModule: ApiModule,
    private val commissionApiProvider: Provider<CommissionApi>
) : Factory<CommissionService> {

    override fun get(): CommissionService {
        val commissionApi = commissionApiProvider.get()
        // checkNotNullFromProvides throws if the module method returns null.
        return Preconditions.checkNotNullFromProvides(commissionModule.provideCommissionRepository(commissionApi))
    }
}
