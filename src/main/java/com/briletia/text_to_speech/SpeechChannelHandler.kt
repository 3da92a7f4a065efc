/*
 * Routes calls from the "com.briletia/text_to_speech" method channel to whichever TtsEngine is
 * current, starting with NaviTtsEngine. Engine begin and end events go back over the same channel
 * as "speak#begin" and "speak#end". switchEngine replaces the engine at run time and must
 * re-attach that forwarding listener, because each engine keeps its own. registerChannel must run
 * before Flutter calls can arrive, and unregisterChannel stops traffic in both directions.
 */
package com.briletia.text_to_speech

import android.content.Context
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class SpeechChannelHandler(private val context: Context) : MethodChannel.MethodCallHandler {
    private var channel: MethodChannel? = null
    /**
     * Declared before the init block so it is already built when init attaches the listener,
     * because Kotlin runs initializers in declaration order.
     */
    private var engine: TtsEngine = NaviTtsEngine(context)

    fun registerChannel(messenger: BinaryMessenger) {
        channel = MethodChannel(messenger, "com.briletia/text_to_speech")
        channel!!.setMethodCallHandler(this)
    }

    fun unregisterChannel() {
        channel?.setMethodCallHandler(null)
        channel = null
    }

    init {
        engine.setListener(object : TtsEngine.TtsEngineListener {
            override fun onFinished(status: Int) {
                // channel is read when the event fires, so events arriving before registerChannel
                // or after unregisterChannel are dropped.
                channel?.invokeMethod("speak#end", null)
            }

            override fun onBegin() {
                channel?.invokeMethod("speak#begin", null)
            }
        })
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "getDefaultLanguage" -> result.success(getDefaultLanguage())
            "stop" -> result.success(stop())
            "speak" -> result.success(speak(call.argument("text") ?: ""))
            "setLanguage" -> call.argument<String>("lang")?.let { lang ->
                result.success(setLanguage(lang))
            } ?: result.success(false)

            "setVolume" -> call.argument<Double>("volume")?.toFloat()?.let {
                result.success(setVolume(it))
            } ?: result.success(false)

            "isSpeaking" -> result.success(isSpeaking())
            "setPitch" -> call.argument<Double>("pitch")?.toFloat()?.let {
                result.success(setPitch(it))
            } ?: result.success(false)

            "getLanguages" -> result.success(getLanguages())
            "switchTTS" -> {
                result.success(switchEngine(call.argument("type")))
            }

            "getVoice" -> result.success(getVoices())
            "setRate" -> call.argument<Double>("rate")?.toFloat()?.let {
                result.success(setRate(it))
            } ?: result.success(false)

            "getVoiceByLanguage" -> result.success(
                getVoiceNames(
                    call.argument("lang")!!
                )
            )

            else -> result.notImplemented()
        }
    }

    private fun getDefaultLanguage() = engine.getDefaultLanguage()
    private fun getLanguages() = engine.getLanguages()
    private fun getVoices() = engine.getVoices()
    private fun getVoiceNames(lang: String) = engine.getVoiceNames(lang)
    private fun isSpeaking() = engine.isSpeaking()

    private fun setLanguage(lang: String) = engine.setLanguage(lang)

    private fun setPitch(pitch: Float) = engine.setPitch(pitch)

    private fun setRate(rate: Float) = engine.setSpeechRate(rate)

    private fun setVolume(volume: Float) = engine.setVolume(volume)

    private fun speak(text: String) = engine.speak(text)

    private fun stop() = engine.stop()

    private fun switchEngine(type: String?): Boolean{
        // Asking for the current type is a no-op that reports success, so the running engine is
        // not rebuilt. Any type other than "System" or "TXNavi", null included, returns false and
        // keeps the current engine.
        if (type == engine.getType()) {
            return true
        }
        if (type != "System" && type != "TXNavi") {
            return false
        }
        // Stops the old engine before replacing it, so switching from "TXNavi" to "System" halts
        // the player and then builds a SystemTtsEngine.
        engine.stop()
        engine = if (type == "System") SystemTtsEngine(context) else NaviTtsEngine(context)
        engine.setListener(object : TtsEngine.TtsEngineListener {
            override fun onFinished(status: Int) {
                channel?.invokeMethod("speak#end", null)
            }

            override fun onBegin() {
                channel?.invokeMethod("speak#begin", null)
            }
        })
        return true
    }
}
