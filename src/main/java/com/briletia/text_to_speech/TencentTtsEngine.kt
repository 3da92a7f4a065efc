/*
 * Implements TtsService over DefaultTTSPlayer, supporting only speaking, stopping, volume and the
 * speaking flag. The rate, pitch and language setters return false, and a single fixed voice under
 * "zh-CN" is reported. The player is built lazily on the first speak, which registers playListener
 * and applies any stored volume. Player begin and end events are reposted to the main looper
 * before they reach the registered TtsCallback, so listener callbacks run on the main thread.
 */
package com.briletia.text_to_speech

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.tencent.navix.tts.DefaultTTSPlayer
import com.tencent.navix.tts.api.TTSPlayListener
import com.tencent.navix.tts.api.TTSPlayer

class TencentTtsEngine(private val context: Context) : TtsService {

    private var listener: TtsService.TtsCallback? = null
    private val handler: Handler = Handler(Looper.getMainLooper())

    private val playListener = object : TTSPlayListener {

        private fun dispatchBegin(engine: TencentTtsEngine) {
            engine.listener?.onBegin()
        }

        private fun dispatchEnd(engine: TencentTtsEngine) {
            // The end event's arguments are ignored and the callback always receives 0.
            engine.listener?.onResult(0)
        }

        override fun onBegin(p0: Int, p1: String?) {
            Log.d("TTS", "onPlayStart")
            handler.post { dispatchBegin(this@TencentTtsEngine) }
        }

        override fun onEnd(p0: Int, p1: String?, p2: Boolean) {
            Log.d("TTS", "onPlayEnd")
            handler.post { dispatchEnd(this@TencentTtsEngine) }
        }

    }

    private var player: TTSPlayer? = null
    // Kept so that a volume set before the first speak reaches the player built there.
    private var volume: Float? = null

    // region ====== interface methods ======

    override fun setListener(listener: TtsService.TtsCallback) {
        this.listener = listener
    }

    /**
     * Returns true even when no player has been built yet.
     */
    override fun stop(): Boolean {
        player?.stop()
        return true
    }

    /**
     * False until the first speak has created the player.
     */
    override fun isSpeaking() = player?.isPlaying ?: false

    override fun setVolume(vol: Float): Boolean {
        volume = vol
        player?.setVolume(vol)
        return true
    }

    override fun setSpeechRate(rate: Float): Boolean = false

    override fun setPitch(pitch: Float): Boolean = false

    override fun setLanguage(lang: String) = false

    override fun getDefaultLanguageTag(): String = "zh-CN"

    override fun getVoiceNamesForLanguage(language: String): List<String> =
        if (language == getDefaultLanguageTag()) getVoiceNames() else listOf()

    override fun getVoiceNames(): List<String> = listOf("tx_navi")

    override fun getAvailableLanguages(): List<String> = listOf("zh-CN")

    // endregion

    override fun speak(text: String): Boolean {
        if (player == null) {
            player = DefaultTTSPlayer().apply {
                addTTSPlayListener(playListener)
                volume?.let { setVolume(it) }
            }
        }
        player?.play(text, 20)
        // True is returned without checking whether playback started.
        return true
    }
}
