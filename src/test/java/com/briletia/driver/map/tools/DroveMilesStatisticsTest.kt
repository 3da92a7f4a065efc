package com.briletia.driver.map.tools

import com.briletia.driver.map.bean.DriveScene
import com.briletia.driver.map.bean.T3Location
import com.briletia.driver.map.bean.T3NaviSession
import com.briletia.driver.map.bean.navi.T3NaviLocation
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
// Instrumented so that the statistics' clock is the test's clock.
@Config(instrumentedPackages = ["com.briletia.driver.map"])
class DroveMilesStatisticsTest {
    private val stats = DroveMilesStatistics()

    /** A fix 3 s after the previous one, [north] degrees of latitude north of the start. */
    private fun fixAfter3s(north: Double): T3NaviLocation {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3))
        return T3NaviLocation(T3Location("gps").apply { latitude = 31.0 + north; longitude = 121.0 })
    }

    @Test
    fun mileageAddsLegsFromTheSecondFixAndSkipsJumps() {
        stats.startSession(T3NaviSession("order", DriveScene.SCENE_SELF_DRIVE))
        stats.onLocationUpdate(fixAfter3s(0.0))
        stats.onLocationUpdate(fixAfter3s(0.0005)) // about 55 m
        stats.onLocationUpdate(fixAfter3s(0.0010)) // about 55 m
        stats.onLocationUpdate(fixAfter3s(0.0015)) // about 55 m
        val threeLegs = stats.getMileage()
        assertEquals(167.0, threeLegs.toDouble(), 2.0)
        stats.onLocationUpdate(fixAfter3s(0.0115)) // about 1.1 km in 3 s: drift, not counted
        assertEquals(threeLegs, stats.getMileage())
    }
}
