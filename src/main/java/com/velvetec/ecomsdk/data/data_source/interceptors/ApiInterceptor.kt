/*
 * Adds the stored session cookie and a fixed User-Agent to every outgoing request before passing
 * it down the OkHttp chain.
 */
package com.velvetec.ecomsdk.data.data_source.interceptors

import android.content.Context

import com.velvetec.ecomsdk.data.data_source.AuthLocalDataSource

import okhttp3.Interceptor
import okhttp3.Response

class ApiInterceptor(
    var context: Context
) : Interceptor {

    private val authLocalDataSource = AuthLocalDataSource(context)

    override fun intercept(chain: Interceptor.Chain): Response {

        val request =
            chain.request().newBuilder()

        val headers = with(chain.request().headers().newBuilder()) {
            // With nothing stored, this sends the default token string from AuthLocalDataSource.
            val cookie = authLocalDataSource.getToken().orEmpty()
            // addUnsafeNonAscii skips OkHttp's ASCII check on header values, so a stored cookie
            // with non-ASCII characters does not throw.
            addUnsafeNonAscii("Cookie", cookie)
        }

        // The User-Agent is set after replacing the headers so it is not dropped
        return chain.proceed(
            request.headers(
                headers.build()
            ).addHeader("User-Agent", "Android SDK 2.2.4").build()
        )
    }
}
