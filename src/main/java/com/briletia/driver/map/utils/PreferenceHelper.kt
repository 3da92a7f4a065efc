package com.briletia.driver.map.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson

/** The navigation settings that survive restarts (broadcast mode, day/night mode, tips shown). */
class PreferenceHelper private constructor(private val preferences: SharedPreferences) {

    fun getInt(key: String, defaultValue: Int): Int = preferences.getInt(key, defaultValue)

    fun putInt(key: String, value: Int) = preferences.edit().putInt(key, value).apply()

    /** The value, or 0 when there is none. */
    fun getLong(key: String): Long = preferences.getLong(key, 0L)

    fun putLong(key: String, value: Long) = preferences.edit().putLong(key, value).apply()

    /** The object as JSON, for logs. */
    fun toJson(value: Any?): String = gson.toJson(value)

    companion object {
        private const val NAME = "navi_preferences"
        private val gson = Gson()

        @JvmStatic
        fun getInstance(context: Context): PreferenceHelper =
            PreferenceHelper(context.applicationContext.getSharedPreferences(NAME, Context.MODE_PRIVATE))
    }
}
