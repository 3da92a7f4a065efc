/*
 * Flutter container whose orientation comes from the route arguments: landscape when "isLandscape"
 * is true, portrait otherwise, and left unchanged on API 26.
 */
package com.briletia.driver

import android.content.pm.ActivityInfo
import android.os.Build

class TransparentFlutterActivity : BaseFlutterActivity() {

    override fun setOrientation(args: Map<*, *>?) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            return
        }

        val isLandscape = args?.get("isLandscape") as? Boolean == true
        requestedOrientation = if (isLandscape) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }
}
