/*
 * Reads Set-Cookie headers from each response, saves the whole PHPSESSID header value as the
 * session token, and strips all Set-Cookie headers before the response goes back up the chain.
 */
package com.velvetec.ecomsdk.data.data_source.interceptors

import android.content.Context

import com.velvetec.ecomsdk.data.data_source.AuthLocalDataSource

import okhttp3.Interceptor
import okhttp3.Response

class ReceivedCookiesInterceptor(var context: Context) : Interceptor {

    private val authLocalDataSource = AuthLocalDataSource(context)

    override fun intercept(chain: Interceptor.Chain): Response {

        val response = chain.proceed(chain.request())

        val requestHeadersResult = response.headers("Set-Cookie")

        if (requestHeadersResult.isNotEmpty()) {
            // Only the first session cookie is stored
            requestHeadersResult.firstOrNull { it.contains("PHPSESSID") }?.let { phpSessionString ->
                authLocalDataSource.setToken(
                    token = if (phpSessionString.contains("deleted")) "" else phpSessionString
                )
            }
        }

        // Callers above this interceptor never see any Set-Cookie header.
        return response.newBuilder().headers(response.headers().newBuilder().removeAll("Set-Cookie").build()).build()
    }
}
