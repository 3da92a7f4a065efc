/*
 * Tests CrashTracker's stored launch timestamps and its crash tag. Timestamps are kept per key in
 * the timestamps map. A key that was never recorded, or was reset, reads as 0, while remove
 * deletes the key itself. The crash tag is the last saved crash type's name, a hyphen and the time
 * in seconds; reading it with true clears it.
 */
package app.monitor

import com.melberen.common.initApplication
import com.umeng.umcrash.IUMCrashCallbackWithType.CrashType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CrashTrackerTest {

    @Before
    fun init() = initApplication(RuntimeEnvironment.getApplication())

    @Test
    fun launchTimestampsAreRecordedAndZeroMeansNone() {
        val before = System.currentTimeMillis()
        // The time is recorded in milliseconds, so it is at least the value read just before.
        CrashTracker.recordTimestamp(CrashTracker.launchStartKey)
        CrashTracker.recordTimestamp(CrashTracker.launchEndKey)
        assertTrue(CrashTracker.getTimestamp(CrashTracker.launchStartKey) >= before)
        assertEquals(CrashTracker.getTimestamp(CrashTracker.launchEndKey), CrashTracker.timestamps[CrashTracker.launchEndKey])
        assertEquals(0L, CrashTracker.getTimestamp(""))
        assertEquals(0L, CrashTracker.getTimestamp("neverRecorded"))
        // Reset keeps the key with the value 0; the remove below deletes it, leaving only the
        // start key.
        CrashTracker.resetTimestamp(CrashTracker.launchEndKey)
        assertEquals(0L, CrashTracker.getTimestamp(CrashTracker.launchEndKey))
        CrashTracker.removeTimestamp(CrashTracker.launchEndKey)
        assertEquals(setOf(CrashTracker.launchStartKey), CrashTracker.timestamps.keys)
    }

    @Test
    fun theCrashTagNamesTheLastCrashAndIsKeptUntilReadWithRemove() {
        val names = mapOf(
            CrashType.CRASH_TYPE_NATIVE to "nativeCrash", CrashType.CRASH_TYPE_JAVA to "javaCrash",
            CrashType.CRASH_TYPE_ANR to "anr", CrashType.CRASH_TYPE_BLOCK to "block",
            CrashType.CRASH_TYPE_CUSTOM_LOG to "other"
        )
        for ((type, name) in names) {
            CrashTracker.saveCrashType(type)
            // The seconds after "name-" must be within one second of now.
            val seconds = CrashTracker.readCrashTag(false).substringAfter("$name-").toLong()
            assertTrue(Math.abs(System.currentTimeMillis() / 1000 - seconds) <= 1)
        }
        // Each save replaced the tag, so only the last type, other, remains. The read with true
        // then empties it for both kinds of read.
        val tag = CrashTracker.readCrashTag(true)
        assertTrue(tag.startsWith("other-"))
        assertEquals("", CrashTracker.readCrashTag(true))
        assertEquals("", CrashTracker.readCrashTag(false))
    }
}
