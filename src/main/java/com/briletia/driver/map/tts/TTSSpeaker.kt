package com.briletia.driver.map.tts

import android.content.Context
import com.briletia.driver.map.navi.Tts

/**
 * A text-to-speech engine for navigation prompts; [type] is one of the [TTSEngine] types. The navi
 * views speak through it as their [Tts].
 */
abstract class TTSSpeaker(protected val mContext: Context, val type: Int) : Tts {

    override fun play(content: String?) {
        if (content != null) speak(content)
    }

    abstract fun init(ttsConfig: TTSConfig?)

    abstract fun destroy()

    abstract fun setCallback(callback: CompleteListener?)

    abstract fun speak(playText: String)

    abstract fun isSpeaking(): Boolean

    abstract fun stopSpeak(): Boolean

    interface CompleteListener {
        fun onComplete(code: Int)
    }
}
