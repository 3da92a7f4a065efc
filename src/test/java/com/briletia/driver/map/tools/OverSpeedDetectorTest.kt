/*
 * Checks the over-speed detector's episode states for a 60 km/h camera 500 m ahead, using the
 * default over-speed options. Each detectOverSpeed call feeds one speed sample, and the detector
 * keeps state between calls. The first sample above the limit gives START, later ones above it
 * give CONTINUE, and the first sample back under it gives END, after which getLastReport describes
 * the episode. An episode of a single sample ends with NONE instead of END.
 */
package com.briletia.driver.map.tools

import com.briletia.driver.map.navi.NaviViewOptions
import com.briletia.driver.map.tools.OverSpeedDetector.Companion.STATE_CONTINUE
import com.briletia.driver.map.tools.OverSpeedDetector.Companion.STATE_END
import com.briletia.driver.map.tools.OverSpeedDetector.Companion.STATE_NONE
import com.briletia.driver.map.tools.OverSpeedDetector.Companion.STATE_START
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OverSpeedDetectorTest {
    /**
     * JUnit builds a new test instance for each test method, so every test starts with a fresh
     * detector and no episode open.
     */
    private val detector = OverSpeedDetector(NaviViewOptions.OverSpeedOptions())

    /** A 60 km/h camera 500 m ahead: the limit is 66 with the default 1.1 scale. */
    private fun atCamera(speed: Int) = detector.detectOverSpeed(speed, 60, 500, 0, 1)

    @Test
    fun anEpisodeStartsContinuesAndEnds() {
        // 60 × 1.1 = 66, so 66 is exactly the limit and does not count as over it.
        assertEquals(STATE_NONE, atCamera(66))
        assertEquals(STATE_START, atCamera(70))
        assertEquals(STATE_CONTINUE, atCamera(80))
        // The END report reads back the camera flag and the scaled limit of 66, not the posted 60.
        assertEquals(STATE_END, atCamera(50))
        val report = detector.getLastReport()
        assertTrue(report.electronicEye)
        assertEquals(66, report.limitSpeed)
    }

    @Test
    fun aOneSampleEpisodeIsDropped() {
        assertEquals(STATE_START, atCamera(70))
        // With only the one sample at 70 before the drop, the detector reports NONE and no END.
        assertEquals(STATE_NONE, atCamera(50))
    }

    @Test
    fun withoutACameraOrAlertsNothingIsOverTheLimit() {
        // With a camera speed and distance of 0, even 200 stays NONE.
        assertEquals(STATE_NONE, detector.detectOverSpeed(200, 0, 0, 80, 1))
    }
}
