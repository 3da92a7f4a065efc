package com.melberen.common.utils

import android.content.Context
import android.content.SharedPreferences
import com.melberen.common.appContext

object PreferenceUtil {
    @JvmStatic
    fun getPreferences(name: String): SharedPreferences = appContext().getSharedPreferences(name, Context.MODE_PRIVATE)
}

/** App-wide string values that survive restarts. */
class KeyValueStore private constructor(private val preferences: SharedPreferences) {

    /** The value, or "" when there is none. */
    fun getString(key: String): String = preferences.getString(key, "") ?: ""

    /** [now]: written before this returns, else in the background. */
    fun putString(key: String, value: String, now: Boolean) {
        val editor = preferences.edit().putString(key, value)
        if (now) editor.commit() else editor.apply()
    }

    fun remove(key: String) {
        preferences.edit().remove(key).apply()
    }

    companion object {
        const val NAME = "key_value_store"

        @JvmStatic
        fun getInstance(): KeyValueStore = KeyValueStore(PreferenceUtil.getPreferences(NAME))
    }
}
