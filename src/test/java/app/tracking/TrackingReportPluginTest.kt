/*
 * Tests the tracking plugin on t3_tracking_report. track_log writes Android log lines under the
 * given tag and level. ReportLogger entries reach Dart on track_report_channel as commonSlice
 * batches tied to the plugin's session id. The Sensors calls start, log in and track through the
 * SensorsDataAPI instance.
 */
package app.tracking

import android.util.Log
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import io.flutter.embedding.engine.FlutterEngine
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import testing.installFusion

@RunWith(RobolectricTestRunner::class)
class TrackingReportPluginTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var engine: FlutterEngine

    @Before
    fun start() {
        engine = installFusion(app)
    }

    private fun call(method: String, args: Any? = null) =
        engine.dartExecutor.invokeFromDart("t3_tracking_report", method, args)

    @Test
    fun trackLogWritesTheLine() {
        // A valid map gets a reply.
        assertTrue(call("track_log", mapOf("tag" to "order", "logMsg" to "accepted", "level" to 1)).replied)
        // Raw level 1 is info.
        val line = ShadowLog.getLogsForTag("order").single()
        assertEquals(Log.INFO, line.type)
        // A bracketed prefix comes before the message, so the line ends with "]:accepted".
        assertTrue(line.msg.endsWith("]:accepted"))
        // No map, or a field of the wrong type: nothing written (and, for no map, no answer).
        assertFalse(call("track_log", null).replied)
        call("track_log", mapOf("tag" to "order", "logMsg" to "again", "level" to "1"))
        // A level given as the string "1" writes nothing, so the tag still has one line.
        assertEquals(1, ShadowLog.getLogsForTag("order").size)
    }

    @Test
    fun reportsGoToDartInBatchesUnderOneSession() {
        val batches = LinkedBlockingQueue<Pair<String, List<Map<*, *>>>>()
        // This handler plays Dart's side: it copies each batch's entries into HashMaps, queues
        // them with the method name and answers with success.
        engine.dartExecutor.setDartHandler("track_report_channel") { call, result ->
            batches.add(call.method to (call.arguments as List<*>).map { HashMap(it as Map<*, *>) })
            result.success(null)
        }
        ReportLogger.logInfo("home-page", "opened")
        // Batches arrive asynchronously, so the test polls for up to five seconds, and !! fails if
        // none came.
        val (method, batch) = batches.poll(5, TimeUnit.SECONDS)!!
        assertEquals("commonSlice", method)
        val entry = batch.single()
        assertEquals("B_log_online", entry["burialPoint"])
        assertEquals("info", entry["level"])
        assertTrue((entry["logMsg"] as String).endsWith("[home-page]opened"))

        val session = call("sessionId").result as String
        // The session id is the same on every call and equals the entry's appSession; the entry's
        // sessionId is "homepage" followed by it.
        assertEquals(session, call("sessionId").result)
        assertEquals(session, entry["appSession"])
        assertEquals("homepage$session", entry["sessionId"])
    }

    @Test
    fun sensorsCallsReachTheSdk() {
        // An empty serverURL is refused.
        assertEquals(false, call("startSensorsSDK", mapOf("serverURL" to "")).result)
        assertEquals(true, call("startSensorsSDK", mapOf("serverURL" to "http://localhost:1/sa")).result)
        val sdk = SensorsDataAPI.sharedInstance()
        val tracked = LinkedBlockingQueue<Pair<String, JSONObject>>()
        // The callback returns true, so the event is still tracked.
        sdk.setTrackEventCallBack { event, properties -> tracked.add(event to properties); true }

        assertEquals(true, call("sensorsLogin", mapOf("uuid" to "driver-1")).result)
        assertEquals("driver-1", sdk.loginId)
        // A login without uuid is answered with false.
        assertEquals(false, call("sensorsLogin", mapOf<String, Any>()).result)

        assertEquals(true, call("sensorsTrack", mapOf("event" to "orderAccepted", "properties" to mapOf("orderId" to "o1"))).result)
        // The SDK tracks the login itself too ($SignUp).
        val properties = generateSequence { tracked.poll(5, TimeUnit.SECONDS) }.first { it.first == "orderAccepted" }.second
        assertEquals("o1", properties.getString("orderId"))
        // The login registered the driver as a property of every event.
        assertEquals("driver-1", properties.getString("driver_uuid"))
        // A track call without an event name is answered with false.
        assertEquals(false, call("sensorsTrack", mapOf("properties" to mapOf("orderId" to "o1"))).result)
    }
}
