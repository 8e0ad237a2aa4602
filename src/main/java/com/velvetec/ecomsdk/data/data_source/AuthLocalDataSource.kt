/*
 * Keeps the session cookie in shared preferences under "token_new"; the response interceptor
 * writes it and the request interceptor reads it.
 */
package com.velvetec.ecomsdk.data.data_source

import android.content.Context

import javax.inject.Inject

class AuthLocalDataSource @Inject constructor(context: Context) :
    DataSource(appContext = context) {

    fun getToken(): String? {
        // A missing or blank value returns DEFAULT_TOKEN instead.
        return if (getString("token_new").isNullOrBlank()) DEFAULT_TOKEN
        else getString("token_new")
    }

    /**
     * A null token writes nothing, so the old value stays.
     */
    fun setToken(token: String?) {
        save(
            key = "token_new",
            value = token
        )
    }

    companion object {
        private const val DEFAULT_TOKEN = "default_token"
    }
}
