/*
 * Dagger module that builds one OkHttpClient and one Retrofit as singletons. The API interfaces
 * and the services over them are created anew for each injection, since those providers carry no
 * scope. Retrofit reads and writes bodies through JsonHolder.json, so every request and response
 * class must be kotlinx-serializable.
 */
package unnamed

import android.content.Context
import com.velvetec.ecomsdk.data.data_source.interceptors.ApiInterceptor
import com.velvetec.ecomsdk.data.data_source.interceptors.ReceivedCookiesInterceptor
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/** The gateway's HTTP client, its Retrofit APIs and the services over them. */
@Module
internal class ApiModule {

    /**
     * Application interceptors run in the order they are added. ApiInterceptor and the cookie
     * interceptor therefore act first, and the BASIC logger, which prints only request and
     * response lines, sees the request as they left it.
     */
    @Provides
    @Singleton
    fun okHttpClient(context: Context): OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(ApiInterceptor(context))
        .addInterceptor(ReceivedCookiesInterceptor(context))
        .addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
        .build()

    /**
     * Retrofit demands a base URL ending in a slash, and BASE_URL keeps one.
     */
    @Provides
    @Singleton
    fun retrofit(client: OkHttpClient): Retrofit = Retrofit.Builder()
        .baseUrl(BASE_URL)
        .client(client)
        .addConverterFactory(JsonHolder.json.asConverterFactory(MediaType.get("application/json")))
        .build()

    @Provides
    fun signatureApi(retrofit: Retrofit): SignatureApi = retrofit.create(SignatureApi::class.java)

    @Provides
    fun commissionApi(retrofit: Retrofit): CommissionApi = retrofit.create(CommissionApi::class.java)

    @Provides
    fun shopBillCardApi(retrofit: Retrofit): ShopBillCardApi = retrofit.create(ShopBillCardApi::class.java)

    @Provides
    fun shopBillApi(retrofit: Retrofit): ShopBillApi = retrofit.create(ShopBillApi::class.java)

    @Provides
    fun verifyApi(retrofit: Retrofit): VerifyApi = retrofit.create(VerifyApi::class.java)

    @Provides
    fun massPayApi(retrofit: Retrofit): MassPayApi = retrofit.create(MassPayApi::class.java)

    /**
     * AuthorizeCardRepository serves both card-saving services, yet each binding creates its own
     * instance over the injected ShopBillCardApi.
     */
    @Provides
    fun provideAuthorizeCard(api: ShopBillCardApi): SaveCardService = AuthorizeCardRepository(api)

    @Provides
    fun saveCardBillsService(api: ShopBillCardApi): SaveCardBillsService = AuthorizeCardRepository(api)

    @Provides
    fun provideCommissionRepository(api: CommissionApi): CommissionService = CommissionRepositoryImpl(api)

    @Provides
    fun paymentSignatureRepository(api: SignatureApi): PaymentSignatureRepository = PaymentSignatureRepositoryImpl(api)

    @Provides
    fun massPayLocalStore(api: MassPayApi): MassPayLocalStore = MassPayRepositoryImpl(api)

    companion object {
        // Relative endpoint paths declared on the API interfaces resolve against this root.
        const val BASE_URL = "https://ecom-gateway.example/"
    }
}
