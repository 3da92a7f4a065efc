/*
 * Checks that ReportScheduler accepts a track with at least one point no more than once per five
 * seconds of the system clock. Refused input does not start a window.
 */
package app.report

import app.model.LocationSample
import app.model.TrackInfo
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ReportSchedulerTest {
    @Test
    fun acceptsOneTrackWithPointsEveryFiveSeconds() {
        val scheduler = ReportScheduler.getInstance(RuntimeEnvironment.getApplication())
        val track = TrackInfo().apply { points = arrayListOf(LocationSample()) }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5))
        // Refused input starts no window.
        assertFalse(scheduler.report(null))
        assertFalse(scheduler.report(TrackInfo().apply { points = arrayListOf() }))
        assertTrue(scheduler.report(track))
        // A report 4999 ms after an accepted one is refused, and one at 5000 ms is accepted, so
        // the window is five full seconds.
        ShadowSystemClock.advanceBy(Duration.ofMillis(4999))
        assertFalse(scheduler.report(track))
        ShadowSystemClock.advanceBy(Duration.ofMillis(1))
        assertTrue(scheduler.report(track))
    }
}
