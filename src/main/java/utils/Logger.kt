package utils

import android.util.Log

/** The map bundle's debug log: written only in debug mode (set from the map's creation params). */
object Logger {
    private const val TAG = "FlutterMap"

    @JvmStatic
    var debugMode = false

    @JvmStatic
    fun log(msg: String?) {
        if (debugMode) Log.d(TAG, msg ?: "null")
    }
}
