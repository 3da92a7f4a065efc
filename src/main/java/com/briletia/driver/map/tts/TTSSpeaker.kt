package com.briletia.driver.map.tts

import android.content.Context

/**
 * A text-to-speech engine for navigation prompts; [type] is one of the [TTSEngine] types.
 */
abstract class TTSSpeaker(protected val mContext: Context, val type: Int) {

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
