package com.briletia.driver.map.utils

import java.util.Locale

object DistanceFormatter {
    /** Metres as kilometres with one decimal, e.g. 1250 gives "1.3". */
    @JvmStatic
    fun formatKilometers(metres: Int): String = String.format(Locale.US, "%.1f", metres / 1000f)

    /** The distance with its unit: "1.3公里" from 1 km on, else "850米". */
    @JvmStatic
    fun formatDistance(metres: Int): String =
        if (metres >= 1000) formatKilometers(metres) + "公里" else metres.toString() + "米"
}
