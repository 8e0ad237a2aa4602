/*
 * Dagger factory that supplies ApiService. On each get() it takes the Retrofit instance from the
 * provider and asks it to build the ApiService interface.
 */
package unnamed

import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider
import retrofit2.Retrofit

public class ApiServiceProviderFactory public constructor(
  private val module: ApiModule,
  private val retrofitProvider: Provider<Retrofit>,
) : Factory<ApiService> {
  public override fun `get`(): ApiService {
    val retrofit = retrofitProvider.get()
    // checkNotNullFromProvides throws rather than hand a null to the graph.
    return Preconditions.checkNotNullFromProvides(retrofit.create(ApiService::class.java))
  }
}
