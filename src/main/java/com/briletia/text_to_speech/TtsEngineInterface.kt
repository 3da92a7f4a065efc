package com.briletia.text_to_speech

/**
 * One speech engine behind the text_to_speech channel: the system TextToSpeech or the navigation
 * voice. Setters answer whether the engine took the value.
 */
interface TtsEngine {
    companion object CONSTANTS {
        const val TAG: String = "TTS"
        /** Values passed to TtsEngineListener.onFinished. */
        const val SUCCESS: Int = 0
        const val ERROR: Int = 1
    }

    interface TtsEngineListener {
        fun onFinished(status: Int)
        fun onBegin()
    }

    fun getLanguages(): List<String>
    fun getVoices(): List<String>
    fun getVoiceNames(lang: String): List<String>
    fun getType(): String
    fun getDefaultLanguage(): String?
    fun isSpeaking(): Boolean
    fun setListener(listener: TtsEngineListener)
    fun setSpeechRate(rate: Float): Boolean
    fun setVolume(vol: Float): Boolean
    fun setPitch(pitch: Float): Boolean
    fun setLanguage(lang: String): Boolean
    fun speak(text: String): Boolean
    fun stop(): Boolean
}
