package com.briletia.driver.map.utils

import android.content.Context
import android.view.Surface
import android.view.WindowManager

object DisplayUtils {
    /** dp to whole pixels at the context's density, rounded. */
    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    /** How far the screen is turned from its natural orientation, in degrees. */
    @JvmStatic
    fun getScreenRotation(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        return when (windowManager.defaultDisplay.rotation) {
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
    }
}
