/*
 * Speech engine over Android's TextToSpeech. The constructor starts asynchronous initialisation,
 * and on success the callback fills the language and voice caches and installs an
 * UtteranceProgressListener. That listener posts start, done and error callbacks to the main
 * looper and forwards them to the engine's listener. Rate and pitch go straight to TextToSpeech,
 * while volume is stored and sent with each speak request.
 */
package com.briletia.text_to_speech

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.util.Log

class SystemTtsEngine(context: Context) : TtsEngine {
    private lateinit var tts: TextToSpeech
    private var listener: TtsEngine.TtsEngineListener? = null
    /**
     * Defaults to full volume; it is only stored here and is read by speak for the next utterance.
     */
    private var volume = 1F
    private var languages: List<String> = listOf()
    private var voices: List<String> = listOf()
    private val handler = Handler(Looper.getMainLooper())

    // Forwards utterance progress to the engine listener on the main thread
    private class SystemUtteranceListener(private val engine: SystemTtsEngine) :
        UtteranceProgressListener() {
        private fun notifyDone(engine: SystemTtsEngine) {
            engine.listener?.onFinished(TtsEngine.CONSTANTS.SUCCESS)
        }

        private fun notifyError(engine: SystemTtsEngine) {
            engine.listener?.onFinished(TtsEngine.CONSTANTS.ERROR)
        }

        private fun notifyBegin(engine: SystemTtsEngine) {
            engine.listener?.onBegin()
        }

        override fun onDone(utteranceId: String?) {
            Log.d(TtsEngine.CONSTANTS.TAG, "Utterance completed")

            engine.handler.post {
                notifyDone(engine)
            }
        }

        // Errors are reported through onFinished with ERROR, so the channel still sees "speak#end"
        // after a failed utterance.
        override fun onError(utteranceId: String?) {
            Log.d(TtsEngine.CONSTANTS.TAG, "Utterance error")

            engine.handler.post {
                notifyError(engine)
            }
        }

        override fun onStart(utteranceId: String?) {
            Log.d(TtsEngine.CONSTANTS.TAG, "Utterance started")

            engine.handler.post {
                notifyBegin(engine)
            }
        }

    }

    init {
        tts = TextToSpeech(context) { status ->
            if (status == TextToSpeech.SUCCESS) {
                getLanguages()
                getVoices()
                // Until this listener is set, which needs a successful init, no begin or end
                // events are delivered.
                tts.setOnUtteranceProgressListener(SystemUtteranceListener(this))
            } else {
                Log.e(TtsEngine.CONSTANTS.TAG, "TTS Initialisation failed")
            }
        }
    }

    override fun getLanguages(): List<String> {
        // The cache is refilled only while empty, so if the engine reports no languages the query
        // repeats on every call.
        if (languages.isEmpty()) {
            languages = tts.availableLanguages.map { it.toLanguageTag() }
        }
        Log.d(TtsEngine.CONSTANTS.TAG, "system tts support lang: $languages")
        return languages
    }

    override fun getVoices(): List<String> {
        if (voices.isEmpty()) {
            val voiceList = ArrayList<String>()
            for (voice in tts.voices) {
                voiceList.add(voice.name)
            }
            voices = voiceList
        }
        Log.d(TtsEngine.CONSTANTS.TAG, "system tts support voice: $voices")
        return voices
    }

    override fun getVoiceNames(lang: String): List<String> {
        // Not cached; voices are matched by exact language tag, so "en-US" selects voices whose
        // locale is en_US but not plain en.
        return tts.voices.filter { it.locale.toLanguageTag() == lang }.map { it.name }
    }

    override fun getType(): String {
        return "System"
    }

    override fun getDefaultLanguage(): String? {
        return tts.defaultVoice.locale.toLanguageTag()
    }

    override fun isSpeaking(): Boolean {
        return tts.isSpeaking
    }

    override fun setListener(listener: TtsEngine.TtsEngineListener) {
        this.listener = listener
    }

    override fun setSpeechRate(rate: Float): Boolean {
        return tts.setSpeechRate(rate) == TextToSpeech.SUCCESS
    }

    override fun setVolume(vol: Float): Boolean {
        volume = vol
        return true
    }

    override fun setPitch(pitch: Float): Boolean {
        return tts.setPitch(pitch) == TextToSpeech.SUCCESS
    }

    override fun setLanguage(lang: String): Boolean {
        // Looks for an available locale whose tag equals lang exactly and returns false when none
        // matches; the result of TextToSpeech.setLanguage is not checked.
        if (tts.availableLanguages.isEmpty()) {
            return false
        }
        val locale = tts.availableLanguages.firstOrNull { it.toLanguageTag() == lang } ?: return false
        tts.setLanguage(locale)
        return true
    }

    override fun speak(text: String): Boolean {
        val bundle = Bundle()
        bundle.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, volume)
        // QUEUE_FLUSH discards whatever is queued or playing, so each call replaces the current
        // utterance; the method returns true only when the request is queued with SUCCESS.
        return tts.speak(
            text,
            TextToSpeech.QUEUE_FLUSH,
            bundle,
            ""
        ) == TextToSpeech.SUCCESS
    }

    override fun stop(): Boolean {
        return tts.stop() == TextToSpeech.SUCCESS
    }

}
