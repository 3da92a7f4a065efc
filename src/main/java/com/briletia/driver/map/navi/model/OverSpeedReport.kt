/*
 * Collects one over-speed episode: speed samples, time span, limit and road flags, plus derived
 * average, maximum and effective limit.
 */
package com.briletia.driver.map.navi.model

class OverSpeedReport {
    var speedRecord: ArrayList<Int> = ArrayList()
    var startTimestamp: Long = 0
    var endTimestamp: Long = 0
    var limitSpeed: Int = 0
    var electronicEye: Boolean = false
    var noLimitSpeedRoad: Boolean = false
    var roadClass: Int = 8

    /**
     * An empty record gives a NaN average, which toInt turns into 0; maxSpeed is also 0.
     */
    val averageSpeed get() = speedRecord.average().toInt()
    val maxSpeed get() = run {
        var result = 0
        speedRecord.forEach { if (result < it) result = it }
        return@run result
    }
    /**
     * -1 marks a road with no speed limit.
     */
    val limitRoadSpeed get() = if (noLimitSpeedRoad) -1 else limitSpeed
}
