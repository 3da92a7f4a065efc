/*
 * Checks the common utilities against the Robolectric application that init sets up before each
 * test. The tests cover process detection, the activity stack kept by ActivityHolder, the
 * key-value store and delays on the main looper. Each one drives the Android lifecycle or the
 * looper through Robolectric, then asserts what the utilities report.
 */
package com.melberen.common.utils

import android.app.Activity
import com.melberen.common.initApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CommonRulesTest {
    /**
     * Runs before every test, so each utility below already has an application to work with when
     * the test body starts.
     */
    @Before
    fun init() = initApplication(RuntimeEnvironment.getApplication())

    @Test
    fun theAppsOwnProcessIsTheMainProcess() {
        assertTrue(isMainProcess())
    }

    @Test
    fun activityHolderKeepsTheNewestOnTopAndFinishesTheRest() {
        // Two activities are set up in turn. The second is resumed last, so it is expected on top,
        // with both counted.
        val first = Robolectric.buildActivity(Activity::class.java).setup()
        val second = Robolectric.buildActivity(Activity::class.java).setup()
        assertSame(second.get(), ActivityHolder.topActivity())
        assertEquals(2, ActivityHolder.getActivityCount())

        // Back to the first one: it is on top again.
        second.pause()
        // Pausing second and then resuming first is the order of a return to the earlier page. The
        // holder is expected to follow the resume, not the order of creation.
        first.resume()
        assertSame(first.get(), ActivityHolder.topActivity())

        ActivityHolder.finishAllExcept(first.get())
        assertTrue(second.get().isFinishing)
        assertFalse(first.get().isFinishing)
        // finishAllExcept only marks second as finishing. The test expects the count to fall to 1
        // only after second is stopped and destroyed.
        second.stop().destroy()
        assertEquals(1, ActivityHolder.getActivityCount())
        assertFalse(isAppBackground())
    }

    @Test
    fun keyValueStoreRoundTrip() {
        val kv = KeyValueStore.getInstance()
        assertEquals("", kv.getString("k"))
        kv.putString("k", "v", true)
        // Reading through a second getInstance call checks that the stored value is seen there
        // too.
        assertEquals("v", KeyValueStore.getInstance().getString("k"))
        kv.remove("k")
        assertEquals("", kv.getString("k"))
    }

    @Test
    fun runDelayedWaitsForItsDelay() {
        var ran = false
        runDelayed({ ran = true }, 1000)
        // Idling 999 ms leaves the 1000 ms delay one millisecond short, so the task must not have
        // run. One more millisecond reaches 1000 and runs it.
        ShadowLooper.idleMainLooper(999, TimeUnit.MILLISECONDS)
        assertFalse(ran)
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS)
        assertTrue(ran)
    }
}
