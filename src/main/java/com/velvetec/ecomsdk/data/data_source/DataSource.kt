/*
 * Wraps one private SharedPreferences file, opened lazily and cached, with typed save and read
 * helpers for subclasses. Every getter returns a nullable value because the preferences accessor
 * is typed as nullable.
 */
package com.velvetec.ecomsdk.data.data_source

import android.content.Context
import android.content.SharedPreferences

open class DataSource(val appContext: Context) {

    private var sharedPreferences: SharedPreferences? = null

    /**
     * Synchronized so that concurrent first calls share one cached instance; later calls return
     * the cached field.
     */
    @Synchronized
    fun getSharedPreferences(): SharedPreferences? {
        return sharedPreferences ?: appContext.getSharedPreferences(
            SHARED_PREFERENCES_NAME,
            Context.MODE_PRIVATE
        )
            .also { sharedPreferences = it }
    }

    fun getSharedPreferencesEditor(): SharedPreferences.Editor? {
        return getSharedPreferences()?.edit()
    }

    fun save(key: String, value: Any?) {
        val editor = getSharedPreferencesEditor()
        // Only String, Boolean, Float, Long and Int are written; a null or any other type leaves
        // the key unchanged, though apply still runs.
        when (value) {
            is String -> editor?.putString(key, value)
            is Boolean -> editor?.putBoolean(key, value)
            is Float -> editor?.putFloat(key, value)
            is Long -> editor?.putLong(key, value)
            is Int -> editor?.putInt(key, value)
        }
        // apply updates memory at once and writes to disk asynchronously, reporting no success or
        // failure.
        editor?.apply()
    }

    fun getBoolean(key: String) = getBoolean(key, false)
    fun getInt(key: String) = getInt(key, 0)
    fun getLong(key: String) = getSharedPreferences()?.getLong(key, 0L)
    fun getString(key: String) = getString(key, null)

    fun getBoolean(key: String, defValue: Boolean) =
        getSharedPreferences()?.getBoolean(key, defValue)

    fun getInt(key: String, defValue: Int) = getSharedPreferences()?.getInt(key, defValue)
    fun getLong(key: String, defValue: Long) = getSharedPreferences()?.getLong(key, defValue)
    fun getString(key: String, defValue: String?) = getSharedPreferences()?.getString(key, defValue)

    companion object {
        private const val SHARED_PREFERENCES_NAME = "velvetec.sp"
    }
}
