/*
 * Drives the audio monitor plugin over its method channel: configuration, a simple recording that
 * reports amplitudes, a periodic order recording sliced around a phone call, and a media volume
 * query. RECORD_AUDIO is granted before the engine is installed. Time moves only through the main
 * looper's idleFor, which runs the plugin's scheduled tasks. The calls the plugin makes back to
 * Dart are read with sentTo.
 */
package com.briletia.t3_route_audio_monitor

import android.Manifest
import android.content.Context
import android.media.AudioManager
import android.os.Looper
import android.telephony.TelephonyManager
import com.melberen.common.initApplication
import io.flutter.embedding.engine.FlutterEngine
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.installFusion

@RunWith(RobolectricTestRunner::class)
class AudioMonitorPluginTest {
    private val app = RuntimeEnvironment.getApplication()
    private val channel = "com.briletia.driver/t3_route_audio_monitor"
    private lateinit var engine: FlutterEngine

    @Before
    fun start() {
        initApplication(app)
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        engine = installFusion(app)
    }

    private fun call(method: String, args: Any? = null) = engine.dartExecutor.invokeFromDart(channel, method, args)

    private fun sent(method: String) = engine.dartExecutor.sentTo(channel).filter { it.method == method }

    /**
     * Advances the main looper's clock by the given time and runs every task that falls due in it.
     */
    private fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun configuredRecordingReportsSlicesAndAmplitudes() {
        assertTrue(call("config", mapOf("snippetSize" to 60, "detectDB" to 40, "protectDuration" to 1)).replied)

        // Simple recording with amplitudes: ten samples a second while it runs.
        assertTrue(call("startSimpleRecord", mapOf("needAmplitude" to true)).replied)
        // At ten samples a second, 500 ms yields at least five amplitude events.
        idleFor(500)
        assertTrue(sent("recordAmplitude").size >= 5)
        // The first amplitude reported is 0.0.
        assertEquals(0.0, sent("recordAmplitude").first().arguments)
        val path = call("stopSimpleRecord").result as String
        assertTrue(path.endsWith("audio/oneshot_record.aac"))
        val amplitudes = sent("recordAmplitude").size
        idleFor(500)
        // After stopSimpleRecord, another 500 ms brings no further amplitude events.
        assertEquals(amplitudes, sent("recordAmplitude").size)

        // Periodic recording of an order: each slice comes with a flag per nine silent samples.
        call("startPeriodicRecord", mapOf("requestId" to "r1"))
        // One second of periodic recording passes before the call begins.
        idleFor(1000)
        // A phone call takes the microphone; when it ends the slice is closed and a new one starts.
        val telephony = shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
        // Android hands "" where it gives no number; Robolectric's setCallState would hand null.
        @Suppress("UNCHECKED_CAST")
        val listeners = org.robolectric.shadows.ShadowTelephonyManager::class.java
            .getDeclaredMethod("getListenersForFlags", Int::class.java).apply { isAccessible = true }
            .invoke(telephony, android.telephony.PhoneStateListener.LISTEN_CALL_STATE) as Iterable<android.telephony.PhoneStateListener>
        // Every call-state listener sees the call go off-hook and then return to idle.
        listeners.forEach { it.onCallStateChanged(TelephonyManager.CALL_STATE_OFFHOOK, "") }
        listeners.forEach { it.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, "") }
        call("stopPeriodicRecord", mapOf("stopImmediately" to true))
        val slices = sent("recordSliced").map { it.arguments as Map<*, *> }
        // One slice is closed when the call ends and the other when the recording stops, which
        // makes two.
        assertEquals(2, slices.size)
        assertEquals("0", slices[0]["dbFlag"])
        // The first slice's file exists on disk when it is reported.
        assertTrue(File(slices[0]["filePath"] as String).exists())
        // The slice after the call is stored under audio/r1 and named with the "r1-" prefix.
        assertTrue((slices[1]["filePath"] as String).contains("/audio/r1/r1-"))
    }

    @Test
    fun volumeIsAFractionOfTheMediaMaximum() {
        val audio = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0)
        val max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // The volume is 7 over the maximum, rounded to three decimals; with a maximum of 15,
        // 7000/15 ≈ 466.67 rounds to 467, giving 0.467.
        assertEquals(Math.round(7000.0 / max) / 1000.0, call("getCurrentVolume").result)
    }
}
