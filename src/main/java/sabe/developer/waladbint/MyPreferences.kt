/*
 * Wraps the default SharedPreferences in typed getters and setters. Every instance, whatever
 * Context built it, reads and writes the same store, so a value put through one instance is seen
 * by all the others.
 */
package sabe.developer.waladbint

import android.content.Context
import android.content.SharedPreferences

import androidx.preference.PreferenceManager

/**
 * The app's preferences: the default shared preferences, which PageOff3Result also writes directly.
 * Reads never return null; each write is applied at once.
 */
class MyPreferences(context: Context) {

    private val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * The platform getString is declared nullable, so the elvis maps a null result to the caller's
     * default and the method always returns a non-null String.
     */
    fun getString(key: String, default: String): String = preferences.getString(key, default) ?: default

    fun getInt(key: String, default: Int): Int = preferences.getInt(key, default)

    fun getBoolean(key: String, default: Boolean): Boolean = preferences.getBoolean(key, default)

    fun putString(key: String, value: String) = preferences.edit().putString(key, value).apply()

    fun putInt(key: String, value: Int) = preferences.edit().putInt(key, value).apply()

    fun putBoolean(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()
}
