package com.briletia.driver.map.utils

import com.briletia.driver.map.navi.NaviViewOptions
import java.util.Calendar

object DayNightUtils {
    private const val NIGHT_FROM_HOUR = 19
    private const val DAY_FROM_HOUR = 6

    /** Night from 19:00 until 6:00, by the device clock. */
    @JvmStatic
    fun isNightTime(): Boolean {
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        return hour >= NIGHT_FROM_HOUR || hour < DAY_FROM_HOUR
    }

    /** Whether the map shows night colours in this mode; AUTO follows the clock. */
    @JvmStatic
    fun isNight(mode: NaviViewOptions.DayNightMode?): Boolean = when (mode) {
        NaviViewOptions.DayNightMode.NIGHT -> true
        NaviViewOptions.DayNightMode.DAY -> false
        else -> isNightTime()
    }
}
