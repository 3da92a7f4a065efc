/*
 * Text-to-speech contract in which setters return whether the engine accepted the value, and
 * TtsCallback reports the start and the final status of an utterance.
 */
package com.briletia.text_to_speech

interface TtsService {
    companion object {
        const val TAG: String = "TTS"
        /**
         * Status codes passed to TtsCallback.onResult.
         */
        const val STATUS_SUCCESS: Int = 0
        const val STATUS_ERROR: Int = 1
    }

    // Sets Speech Rate
    fun setSpeechRate(rate: Float): Boolean

    // Sets Pitch
    fun setPitch(pitch: Float): Boolean

    fun getDefaultLanguageTag(): String?

    fun getAvailableLanguages(): List<String>

    fun getVoiceNames(): List<String>

    fun getVoiceNamesForLanguage(lang: String): List<String>

    fun isSpeaking(): Boolean

    // Sets Language
    fun setLanguage(lang: String): Boolean

    // Sets Volume
    fun setVolume(vol: Float): Boolean

    // Speaks
    fun speak(text: String): Boolean

    // Stops speaking
    fun stop(): Boolean

    /**
     * TtsEngine keeps a single callback, so each call replaces the previous one.
     */
    fun setListener(listener: TtsCallback)

    interface TtsCallback {
        fun onResult(status: Int)
        fun onBegin()
    }
}
