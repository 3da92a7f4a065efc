package com.briletia.driver.map.utils

import android.content.Context
import android.content.res.Resources

object ScreenUtils {
    /** dp to pixels at the context's density (the system's when null), unrounded. */
    @JvmStatic
    fun dp2px(context: Context?, dp: Float): Float =
        dp * (context?.resources ?: Resources.getSystem()).displayMetrics.density
}
