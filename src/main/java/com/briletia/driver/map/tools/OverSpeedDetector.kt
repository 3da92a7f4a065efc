/*
 * Tracks over-speed episodes from successive speed readings and classifies each call as start,
 * continue, end or none. detectOverSpeed first picks a limit: a nearby electronic eye, else a
 * posted road limit, else a default for roads without a limit, each scaled by overSpeedScale.
 * While the speed stays above that limit, one OverSpeedReport collects the readings. The first
 * reading at or below the limit closes the report.
 */
package com.briletia.driver.map.tools

import com.melberen.common.utils.log
import com.briletia.driver.map.navi.NaviViewOptions
import com.briletia.driver.map.navi.model.OverSpeedReport

class OverSpeedDetector(private val options: NaviViewOptions.OverSpeedOptions) {

    private val reports = mutableListOf<com.briletia.driver.map.navi.model.OverSpeedReport>()
    private var currentReport: com.briletia.driver.map.navi.model.OverSpeedReport? = null
    /**
     * Throws NoSuchElementException until an episode has been stored, so call it only after
     * detectOverSpeed has returned STATE_END.
     */
    fun getLastReport(): com.briletia.driver.map.navi.model.OverSpeedReport {
        return reports.last()
    }

    fun detectOverSpeed(
        speedKMPH: Int,
        electronicEyeSpeedKMPH: Int,
        electronicEyeDis: Int,
        roadLimitKMPH: Int,
        roadClass: Int
    ): Int {
        // If no branch below applies, the limit stays at Int.MAX_VALUE, no speed exceeds it, and
        // the call returns STATE_NONE and closes any open report.
        var limitKMPH = Int.MAX_VALUE
        //最近的存在电子眼，并且距离小于1000
        val hasElectronicEye = electronicEyeSpeedKMPH > 0 && electronicEyeDis < 1000
        var noLimitSpeedRoad = false
        if (hasElectronicEye) {
            // For example, an eye limit of 60 with a scale of 1.1 gives 66, and toInt drops any
            // fraction.
            limitKMPH = (electronicEyeSpeedKMPH * options.overSpeedScale).toInt()
        } else if (options.limitSpeedRoadAlert && roadLimitKMPH >= options.minLimitSpeedRoad) {
            //正常有限速
            limitKMPH = (roadLimitKMPH * options.overSpeedScale).toInt()
        } else if (options.noLimitSpeedRoadAlert) {
            //无限速
            noLimitSpeedRoad = true
            limitKMPH = if (roadClass == 0) {
                (options.highwayDefLimitSpeed * options.overSpeedScale).toInt()
            } else {
                (options.normalWayDefLimitSpeed * options.overSpeedScale).toInt()
            }
        }
        var returnState = STATE_NONE
        if (speedKMPH > limitKMPH) {
            if (currentReport == null) {
                //开始
                currentReport = com.briletia.driver.map.navi.model.OverSpeedReport().apply {
                    startTimestamp = System.currentTimeMillis()
                }

                currentReport?.electronicEye = hasElectronicEye
                returnState = STATE_START
            } else {
                returnState = STATE_CONTINUE
            }
            // These are overwritten on every over-limit reading, so a report keeps the limit and
            // road class of its last reading.
            currentReport?.limitSpeed = limitKMPH
            currentReport?.noLimitSpeedRoad = noLimitSpeedRoad
            currentReport?.speedRecord?.add(speedKMPH)
            currentReport?.roadClass = roadClass

        } else {
            currentReport?.apply {
                //结束
                endTimestamp = System.currentTimeMillis()
                // An episode with only one reading is discarded, and the call returns STATE_NONE
                // instead of STATE_END.
                if (speedRecord.size > 1) {
                    reports.add(this)
                    log("OverSpeedDetect","触发超速预警"
                            + "，平均车速:" + averageSpeed
                            + ",最大车速:" + maxSpeed
                            + ", 限速:" + limitRoadSpeed
                            + ", 是否电子眼:" + electronicEye)
                    returnState = STATE_END
                }
            }
            currentReport = null
        }
        return returnState
    }

    companion object {
        //开始 : 1
        const val STATE_START = 1

        //结束 : 2
        const val STATE_END = 2

        //继续 : 3
        const val STATE_CONTINUE = 3

        //无 : 4
        const val STATE_NONE = 4
    }
}
