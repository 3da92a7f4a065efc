/*
 * Drives the text-to-speech plugin over its channel. Under the default navi engine there is one
 * language, zh-CN, and one voice, tx_navi. The test also switches to the system TextToSpeech and
 * back, and checks argument handling. Speech progress reaches Dart as speak#begin and speak#end
 * calls, released by idling the main looper. TtsServiceShadow makes the system engine's languages
 * follow the voices added to ShadowTextToSpeech, so addVoice decides what getLanguages returns.
 */
package com.briletia.text_to_speech

import android.os.Looper
import android.speech.tts.TextToSpeech
import android.speech.tts.Voice
import io.flutter.embedding.engine.FlutterEngine
import java.time.Duration
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowTextToSpeech
import testing.installFusion

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [FlutterTtsPluginTest.TtsServiceShadow::class])
class FlutterTtsPluginTest {
    /** The device's speech service: its languages are those of its voices. */
    @Implements(TextToSpeech::class)
    class TtsServiceShadow : ShadowTextToSpeech() {
        /**
         * Builds the language set from the locales of the registered voices, without duplicates.
         */
        @Implementation
        fun getAvailableLanguages(): Set<Locale> = voices.map { it.locale }.toSet()
    }

    private val channel = "com.briletia/text_to_speech"
    private lateinit var engine: FlutterEngine

    @Before
    fun start() {
        engine = installFusion(RuntimeEnvironment.getApplication())
    }

    private fun call(method: String, args: Any? = null) = engine.dartExecutor.invokeFromDart(channel, method, args)

    private fun events() = engine.dartExecutor.sentTo(channel).map { it.method }

    /**
     * Reads a private field by reflection so the chain can reach internal objects; a null receiver
     * throws through !!.
     */
    private fun Any?.field(name: String): Any? = this!!.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)

    @Test
    fun naviEngineSpeaksWithBeginAndEnd() {
        assertTrue(engine.plugins.has(FlutterTtsPlugin::class.java))
        assertEquals(listOf("zh-CN"), call("getLanguages").result)
        assertEquals(listOf("tx_navi"), call("getVoiceByLanguage", mapOf("lang" to "zh-CN")).result)
        // The default engine has no voice for en-US, so the list is empty and setLanguage en-US
        // answers false.
        assertEquals(emptyList<String>(), call("getVoiceByLanguage", mapOf("lang" to "en-US")).result)
        assertEquals(false, call("setLanguage", mapOf("lang" to "en-US")).result)
        // A volume set before the first speak reaches the player that speak builds.
        assertEquals(true, call("setVolume", mapOf("volume" to 0.5)).result)
        assertEquals(true, call("speak", mapOf("text" to "前方路口右转")).result)
        // Walks the plugin's handler, then its engine, then its player, to check the volume set
        // before the first speak.
        val player = engine.plugins.get(FlutterTtsPlugin::class.java).field("handler").field("engine").field("player")
        assertEquals(0.5f, player.field("volume"))
        // Idling with no time passing releases only the begin event.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("speak#begin"), events())
        assertEquals(true, call("isSpeaking").result)
        // After one second of speech time the end arrives, and isSpeaking turns false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("speak#begin", "speak#end"), events())
        assertEquals(false, call("isSpeaking").result)
    }

    @Test
    fun switchToSystemEngineAndBack() {
        // The voice is added before the switch, so the system engine reports en-US.
        ShadowTextToSpeech.addVoice(Voice("en-us-1", Locale.US, 400, 200, false, emptySet()))
        assertEquals(true, call("switchTTS", mapOf("type" to "System")).result)
        // The speech service reports it is ready.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).onInitListener.onInit(TextToSpeech.SUCCESS)
        assertEquals(listOf("en-US"), call("getLanguages").result)
        assertEquals(listOf("en-us-1"), call("getVoiceByLanguage", mapOf("lang" to "en-US")).result)
        assertEquals(true, call("setLanguage", mapOf("lang" to "en-US")).result)
        // fr-FR has no registered voice, so setLanguage answers false.
        assertEquals(false, call("setLanguage", mapOf("lang" to "fr-FR")).result)
        assertEquals(true, call("speak", mapOf("text" to "turn right")).result)
        shadowOf(Looper.getMainLooper()).idle()
        // With the system engine, a single idle releases both begin and end.
        assertEquals(listOf("speak#begin", "speak#end"), events())

        // "Baidu" is refused, answering false.
        assertEquals(false, call("switchTTS", mapOf("type" to "Baidu")).result)
        assertEquals(true, call("switchTTS", mapOf("type" to "TXNavi")).result)
        // Switching back to TXNavi restores zh-CN as the default language.
        assertEquals("zh-CN", call("getDefaultLanguage").result)
    }

    @Test
    fun missingArgumentsAnswerFalseAndUnknownMethodsAreNotImplemented() {
        assertEquals(false, call("setLanguage").result)
        assertEquals(false, call("setRate").result)
        // An unknown method is answered as not implemented rather than false.
        assertTrue(call("shutdown").notImplemented)
    }
}
