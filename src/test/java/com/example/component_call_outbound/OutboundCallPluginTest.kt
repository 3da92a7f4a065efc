/*
 * Drives the outbound SIP call plugin over its channel. makeCallPhone takes the SIP account
 * settings plus a phoneNumber, and call progress reaches Dart as callBackResult calls whose "type"
 * names the state. Idling the main looper advances the call through its states. One test follows a
 * call from ringing through answer, mute, earpiece and hang-up. The other covers a missing number,
 * a non-numeric number, and a number without SIP settings.
 */
package com.example.component_call_outbound

import android.content.Context
import android.media.AudioManager
import android.os.Looper
import io.flutter.embedding.engine.FlutterEngine
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.installFusion

@RunWith(RobolectricTestRunner::class)
class OutboundCallPluginTest {
    private val app = RuntimeEnvironment.getApplication()
    private val channel = "com.briletia.driver/business_outbound_call"
    private lateinit var engine: FlutterEngine
    /**
     * The SIP account settings; a test adds phoneNumber to them with the map plus operator.
     */
    private val account = mapOf("sipIP" to "127.0.0.1", "sipPort" to "5060", "domain" to "sip.local",
        "sipId" to "1001", "sipPassword" to "secret", "serviceParams" to mapOf("tcp" to true))

    @Before
    fun start() {
        engine = installFusion(app)
    }

    private fun call(method: String, args: Any? = null) = engine.dartExecutor.invokeFromDart(channel, method, args)

    private fun states() = engine.dartExecutor.sentTo(channel)
        .filter { it.method == "callBackResult" }.map { (it.arguments as Map<*, *>)["type"] }

    private fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun callIsAnsweredMutedAndHungUp() {
        val audio = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        assertEquals(true, call("makeCallPhone", account + ("phoneNumber" to "13800000000")).result)
        idleFor(0)
        // Progress and ring arrive as soon as queued work runs.
        assertEquals(listOf("out.progress", "out.ring"), states())
        // The speakerphone is on while the call is ringing.
        assertEquals(true, audio.isSpeakerphoneOn)
        // Before the call is accepted, toggleMute answers false and inCalling is false.
        assertEquals(false, call("toggleMute", true).result)
        assertEquals(false, call("inCalling").result)

        idleFor(3000)
        // Three seconds later the call has moved through connecting to accepted.
        assertEquals(listOf("out.progress", "out.ring", "out.connecting", "out.accepted"), states())
        assertEquals(true, call("inCalling").result)
        assertEquals(true, call("toggleMute", true).result)
        assertEquals(true, call("switchOutType", mapOf("isSpeaker" to false)).result)
        // Switching output away from the speaker turns the speakerphone off.
        assertFalse(audio.isSpeakerphoneOn)

        assertEquals(true, call("hangUp").result)
        idleFor(1000)
        // After hangUp, a second of idling brings the bye state.
        assertEquals("out.bye", states().last())
        assertEquals(false, call("inCalling").result)
    }

    @Test
    fun badNumbersFailThenTerminate() {
        // Without a phoneNumber the call fails with error code "0".
        assertEquals("0", call("makeCallPhone", account).errorCode)
        call("makeCallPhone", account + ("phoneNumber" to "front desk"))
        idleFor(0)
        assertEquals(listOf("out.failed"), states())
        idleFor(500)
        // The failed state comes at once, and the terminated state follows 500 ms later.
        assertEquals(listOf("out.failed", "out.terminated"), states())
        // A good number without the SIP settings places no call, and Dart is told so.
        assertEquals(false, call("makeCallPhone", mapOf("phoneNumber" to "13800000000")).result)
    }
}
