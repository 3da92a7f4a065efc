/*
 * Speech engine backed by DefaultTTSPlayer that reports a fixed "zh-CN" language and a single
 * "tx_navi" voice. The player is built on the first speak and given a listener that relays
 * playback start and end to the engine's TtsEngineListener through a main-looper Handler. Volume
 * is the only setting it accepts, and rate, pitch and language calls return false.
 */
package com.briletia.text_to_speech

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.tencent.navix.tts.DefaultTTSPlayer
import com.tencent.navix.tts.api.TTSPlayListener
import com.tencent.navix.tts.api.TTSPlayer

class NaviTtsEngine(private val context: Context) : TtsEngine {

    /**
     * Holds the owning engine so player callbacks can reach its listener and handler; onEnd
     * reports SUCCESS whatever the success argument says.
     */
    private class NaviPlayListener(private val engine: NaviTtsEngine) : TTSPlayListener {
        private fun notifyBegin(engine: NaviTtsEngine) {
            engine.listener?.onBegin()
        }

        private fun notifyEnd(engine: NaviTtsEngine) {
            engine.listener?.onFinished(TtsEngine.CONSTANTS.SUCCESS)
        }

        override fun onBegin(index: Int, ttsTag: String?) {
            Log.d("TTS", "onPlayStart")

            // Posting moves the listener call onto the main thread, whichever thread the player
            // calls back on.
            engine.handler.post {
                notifyBegin(engine)
            }
        }

        override fun onEnd(index: Int, ttsTag: String?, success: Boolean) {
            Log.d("TTS", "onPlayEnd")

            engine.handler.post {
                notifyEnd(engine)
            }
        }
    }

    private var listener: TtsEngine.TtsEngineListener? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Created lazily on the first speak. Until then isSpeaking is false, stop does nothing but
     * still returns true, and setVolume is kept in volume for the player built there.
     */
    private var player: TTSPlayer? = null
    /**
     * Null until setVolume is called; speak applies it to a newly built player, so a volume set
     * before the first speak still takes effect.
     */
    private var volume: Float? = null
    private val playListener = NaviPlayListener(this)

    override fun getLanguages(): List<String> {
        return listOf("zh-CN")
    }

    override fun getVoices(): List<String> {
        return listOf("tx_navi")
    }

    /**
     * Only the default language has voices, so "zh-CN" gives ["tx_navi"] and any other tag gives
     * an empty list.
     */
    override fun getVoiceNames(lang: String): List<String> {
        return if (lang == getDefaultLanguage()) getVoices() else listOf()
    }

    override fun getType(): String {
        return "TXNavi"
    }

    override fun getDefaultLanguage(): String {
        return "zh-CN"
    }

    override fun isSpeaking(): Boolean {
        return player?.isPlaying == true
    }

    override fun setListener(listener: TtsEngine.TtsEngineListener) {
        this.listener = listener
    }

    override fun setSpeechRate(rate: Float): Boolean {
        return false
    }

    override fun setVolume(vol: Float): Boolean {
        volume = vol
        player?.setVolume(vol)
        return true
    }

    override fun setPitch(pitch: Float): Boolean {
        return false
    }

    override fun setLanguage(lang: String): Boolean {
        return false
    }

    override fun speak(text: String): Boolean {
        if (this.player == null) {
            this.player = DefaultTTSPlayer().also {
                it.addTTSPlayListener(playListener)
                volume?.let { vol -> it.setVolume(vol) }
            }
        }
        this.player?.play(text, 20)

        return true
    }

    override fun stop(): Boolean {
        player?.stop()
        return true
    }
}
