/*
 * Speaks text through the AMap navigation SDK's built-in voice and reports the end of each
 * playback to a completion listener. The constructor enables the inner voice and registers a play
 * listener on the AMapNavi instance. destroy stops speech and unregisters that listener.
 */
package com.briletia.driver.map.tts

import android.content.Context
import androidx.annotation.Keep
import com.amap.api.maps.AMapException
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.TTSPlayListener
import com.melberen.common.utils.log

@TTSEngine(type = TTSEngine.TTS_GD, default = false)
@Keep
class GDNaviTTSSpeaker @Throws(AMapException::class)
constructor(context: Context) : TTSSpeaker(context, TTSEngine.TTS_GD) {
    /**
     * It is obtained during construction, and the constructor is declared to throw AMapException.
     */
    private var amapNavi: AMapNavi? = AMapNavi.getInstance(mContext)
    private var ttsPlayListener: TTSPlayListener? = null
    private var completeListener: TTSSpeaker.CompleteListener? = null

    init {
        amapNavi?.setUseInnerVoice(true, true)
        ttsPlayListener = object : TTSPlayListener {
            override fun onPlayEnd(playText: String?) {
                log("tts", "onPlayEnd")
                // Every playback end is reported with 0; destroy removes the listener.
                completeListener?.onComplete(0)
            }

            override fun onPlayStart(playText: String?) {
                log("tts", "onPlayStart")
            }
        }
        amapNavi?.addTTSPlayListener(ttsPlayListener)
    }

    /**
     * 不用
     */
    override fun init(ttsConfig: TTSConfig?) {}

    override fun destroy() {
        log("tts", "销毁")
        stopSpeak()
        amapNavi?.removeTTSPlayListener(ttsPlayListener)
    }

    override fun setCallback(callback: TTSSpeaker.CompleteListener?) {
        this.completeListener = callback

    }

    override fun speak(playText: String) {
        log("tts", "开始播放")
        // startSpeak is called before every playTTS, which pairs it with the stopSpeak call made
        // by stopSpeak and destroy.
        amapNavi?.startSpeak()
        amapNavi?.playTTS(playText, false)

    }

    override fun isSpeaking(): Boolean {
        // Queries the static SDK state rather than the amapNavi field.
        return AMapNavi.isTtsPlaying()
    }

    override fun stopSpeak(): Boolean {
        log("tts", "停止播放")
        amapNavi?.stopSpeak()
        return true
    }

}
