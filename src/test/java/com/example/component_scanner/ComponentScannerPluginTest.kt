/*
 * Drives the "component_scanner" channel. scanner#start called while an Activity is on screen
 * starts MPScanActivity and leaves the reply pending. The reply is answered when that screen
 * decodes a code or is left with Back. Without an Activity on screen, the call answers null at
 * once.
 */
package com.example.component_scanner

import android.app.Activity
import com.alipay.android.phone.scancode.export.adapter.MPScanActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.dart.DartExecutor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.installFusion

@RunWith(RobolectricTestRunner::class)
class ComponentScannerPluginTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var engine: FlutterEngine

    @Before
    fun start() {
        engine = installFusion(app)
    }

    /** Starts a scan from the app's screen and opens the scan screen it asked for. */
    private fun startScan(): Pair<DartExecutor.DartReply, MPScanActivity> {
        // setup() takes the Activity to resumed, so the plugin has a screen to start the scan
        // from.
        val screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        val reply = engine.dartExecutor.invokeFromDart("component_scanner", "scanner#start", null)
        assertFalse(reply.replied)
        // The scan screen is built from the intent the plugin started, so it carries whatever the
        // plugin put in it.
        val intent = shadowOf(screen).nextStartedActivity
        return reply to Robolectric.buildActivity(MPScanActivity::class.java, intent).setup().get()
    }

    @Test
    fun scanAnswersWithTheDecodedText() {
        val (reply, scanner) = startScan()
        scanner.onCodeDecoded("T3-ORDER-42")
        // A decoded code is answered with resp_code "1000" and the decoded text, and the scan
        // screen finishes.
        assertEquals(mapOf("resp_code" to "1000", "resp_result" to "T3-ORDER-42"), reply.result)
        assertTrue(scanner.isFinishing)
    }

    @Test
    fun scanEndsWithoutAResult() {
        // No screen to start from: null at once.
        val none = engine.dartExecutor.invokeFromDart("component_scanner", "scanner#start", null)
        assertTrue(none.replied)
        // With no Activity on screen, the reply is already answered with null.
        assertNull(none.result)
        // Left with Back: "-1".
        val (reply, scanner) = startScan()
        scanner.onBackPressed()
        // Back is answered with resp_code "-1" and an empty resp_result, and the scan screen
        // finishes.
        assertEquals(mapOf("resp_code" to "-1", "resp_result" to ""), reply.result)
        assertTrue(scanner.isFinishing)
    }
}
