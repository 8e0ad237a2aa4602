package unnamed

import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider
import retrofit2.Retrofit

class ApiServiceFactory(
    private val module: ApiModule,
    private val retrofitProvider: Provider<*>,
) : Factory<SignatureApi> {
    override fun get(): SignatureApi {
        // The provider must yield a Retrofit, or the cast fails. Each get call builds a new
        // SignatureApi, and a null result fails the not-null check.
        return Preconditions.checkNotNullFromProvides<Any?>(
            (retrofitProvider.get() as Retrofit).create(
                SignatureApi::class.java
            )
        ) as SignatureApi
    }
}
