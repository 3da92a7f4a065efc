/*
 * Speaks text through the Tencent navigation SDK's default player and reports the end of each
 * playback to a completion listener. The player is created lazily on the first speak, with the
 * listener attached. destroy stops the player, detaches the listener and drops the player, so a
 * later speak builds a new one.
 */
package com.briletia.driver.map.tts

import android.content.Context
import androidx.annotation.Keep
import com.melberen.common.utils.log
import com.tencent.navix.tts.DefaultTTSPlayer
import com.tencent.navix.tts.api.TTSPlayListener
import com.tencent.navix.tts.api.TTSPlayer

/**
 * 腾讯导航TTS
 *
 */
@TTSEngine(type = TTSEngine.TTS_TX, default = true)
@Keep
class TXNaviTTSSpeaker(context: Context) : TTSSpeaker(context, TTSEngine.TTS_TX) {
    private var ttsHelper: TTSPlayer? = null
    private var ttsPlayListener: com.tencent.navix.tts.api.TTSPlayListener =
        PlayListener()

    private var ttsConfig = TTSConfig()

    private var completeListener: TTSSpeaker.CompleteListener? = null

    /**
     * A null config keeps the previously stored one.
     */
    override fun init(ttsConfig: TTSConfig?) {
        log("tts", "初始化")
        if (ttsConfig != null) {
            this.ttsConfig = ttsConfig
        }
    }

    override fun destroy() {
        log("tts", "销毁")
        ttsHelper?.stop()
        ttsHelper?.removeTTSPlayListener(ttsPlayListener)
        ttsHelper = null
    }

    override fun setCallback(callback: TTSSpeaker.CompleteListener?) {
        this.completeListener = callback
    }

    override fun speak(playText: String) {
        if (ttsHelper == null) {
            ttsHelper = DefaultTTSPlayer()
            ttsHelper?.addTTSPlayListener(ttsPlayListener)
        }
        ttsHelper?.play(playText, 20)
        log("tts", "开始播放")
    }


    override fun isSpeaking(): Boolean {
        // Returns false before the first speak and after destroy, because no player exists then.
        return ttsHelper?.isPlaying() ?: false
    }

    override fun stopSpeak(): Boolean {
        log("tts", "停止播放")
        ttsHelper?.stop()
        return true
    }

    private inner class PlayListener : TTSPlayListener {
        override fun onBegin(id: Int, s: String?) {
            log("tts", "onPlayStart")
        }

        override fun onEnd(id: Int, s: String?, success: Boolean) {
            log("tts", "onPlayEnd")
            // Reports 0 whether or not playback succeeded.
            completeListener?.onComplete(0)
        }
    }
}
