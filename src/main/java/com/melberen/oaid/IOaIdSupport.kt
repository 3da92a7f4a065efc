package com.melberen.oaid

import android.content.Context
import android.content.SharedPreferences
import com.melberen.common.utils.OAID_KEY

/** One vendor's OAID provider: it reads the id when [supported] and saves it where `oaid()` reads it. */
interface IOaIdSupport {
    fun supported(context: Context): Boolean

    fun saveOaid(sp: SharedPreferences, oaid: String) {
        sp.edit().putString(OAID_KEY, oaid).apply()
    }
}
