/*
 * Accumulates the distance driven during a navigation session from location updates and skips
 * jumps that imply too high a speed. startSession resets the counters only when a different
 * session is passed. stopSession only disables sampling, so starting the same session again keeps
 * adding to the earlier mileage. onLocationUpdate samples at most once per 3 seconds of system
 * time.
 */
package com.briletia.driver.map.tools

import com.briletia.driver.map.bean.T3NaviSession
import com.briletia.driver.map.bean.navi.T3NaviLocation
import com.briletia.driver.map.utils.MapScreenShotUtils

/**
 * 行车里程统计
 */
class DroveMilesStatistics {
    // 导航过程中的累计里程
    private var mileage = 0f

    // 开始统计的时间戳，单位毫秒
    private var startTime = 0L

    // 行车记录
    private val passedPoints = lazy { ArrayList<T3NaviLocation>() }

    /**
     * Compared in startSession to decide whether the counters are reset.
     */
    private var session: T3NaviSession? = null
    private var active = false
    /**
     * Set at construction, so the first sample comes no earlier than 3 seconds after the object is
     * created.
     */
    private var lastSampleTime = System.currentTimeMillis()

    fun getMileage(): Int {
        return mileage.toInt()
    }


    fun getElapsedSeconds(): Int {
        return ((System.currentTimeMillis() - startTime) / 1000).toInt()
    }

    fun onLocationUpdate(naviLocation: T3NaviLocation) {
        if (!active) {
            return
        }
        //每隔3s进行一次采样
        if (System.currentTimeMillis() - lastSampleTime >= 3000) {
            // Distance is only added once a previous sample is stored, so only the first
            // sample adds no mileage.
            if (passedPoints.value.size > 0) {
                //计算与上一采样点的距离
                val previous = passedPoints.value.last()
                val distance =
                    MapScreenShotUtils.calculateDistance(
                        previous.location.longitude, previous.location.latitude,
                        naviLocation.location.longitude, naviLocation.location.latitude
                    )
                // The speed check uses the fixes' own localTime, while the 3 second gate above
                // uses the system clock.
                val timeDuration = naviLocation.location.localTime - previous.location.localTime
                // For example, distance 100 over duration 5000 gives 1000*100/5000 = 20 and is
                // added, while 300 over 5000 gives 60 and is dropped. A non-positive duration
                // drops the segment, but the point is still stored.
                if (timeDuration > 0) {
                    //计算时速
                    val speed = 1000 * distance / timeDuration
                    //时速大于45视为漂移或偏航，不计入里程
                    if (!(speed > 45)) {
                        mileage += distance
                    }
                }
            }

            passedPoints.value.add(naviLocation)
            lastSampleTime = System.currentTimeMillis()
        }
    }

    fun startSession(session: T3NaviSession) {
        if (session != this.session) {
            this.session = session
            passedPoints.value.clear()
            mileage = 0f
            startTime = System.currentTimeMillis()
        }
        this.active = true
    }

    fun stopSession(session: T3NaviSession) {
        this.active = false
    }

}
