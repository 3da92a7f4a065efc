/*
 * Wraps Android's TextToSpeech behind TtsService. The engine is created in the constructor and
 * initialises asynchronously. Once its init callback reports success, the language and voice lists
 * are cached and utterance progress is forwarded to the registered TtsCallback. Volume is kept
 * locally and only applied when speak passes it in the request bundle.
 */
package com.briletia.text_to_speech

import android.content.Context
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.util.Log

class TtsEngine(context: Context) : TtsService {
    private lateinit var tts: TextToSpeech
    /**
     * Read by the progress listener on each event, so a callback set before or after init still
     * receives later utterance events.
     */
    private var listener: TtsService.TtsCallback? = null
    private var volume: Float = 1f
    private var availableLanguages: List<String> = listOf()
    private var voiceNames: List<String> = listOf()

    init {
        // Initialize Text To Speech engine
        tts = TextToSpeech(context) { status: Int -> this.onInitStatus(status) }
    }

    /**
     * Runs once when engine init finishes; on failure it only logs, leaving the caches empty and
     * no progress listener attached.
     */
    private fun onInitStatus(status: Int) {
        if (status == TextToSpeech.SUCCESS) {
            getAvailableLanguages()
            getVoiceNames()
            // Set progress and error listener
            tts.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                override fun onStart(utteranceId: String?) {
                    Log.d(TtsService.TAG, "Utterance started")
                    listener?.onBegin()
                }

                override fun onDone(utteranceId: String?) {
                    Log.d(TtsService.TAG, "Utterance completed")
                    // onDone maps to STATUS_SUCCESS and onError to STATUS_ERROR, so each utterance
                    // ends in exactly one onResult.
                    listener?.onResult(TtsService.STATUS_SUCCESS)
                }

                override fun onError(utteranceId: String?) {
                    Log.d(TtsService.TAG, "Utterance error")
                    listener?.onResult(TtsService.STATUS_ERROR)
                }
            })
        } else {
            Log.e(TtsService.TAG, "TTS Initialisation failed")
        }
    }

    override fun setListener(listener: TtsService.TtsCallback) {
        this.listener = listener
    }

    override fun getDefaultLanguageTag(): String? {
        return this.tts.defaultVoice.locale.toLanguageTag()
    }

    override fun getAvailableLanguages(): List<String> {
        // Cached on the first non-empty result; while the engine returns an empty set, every call
        // queries it again.
        if (this.availableLanguages.isEmpty()) {
            this.availableLanguages = this.tts.availableLanguages.map { it.toLanguageTag() }
        }
        return availableLanguages
    }

    override fun getVoiceNames(): List<String> {
        if (this.voiceNames.isEmpty()) {
            this.voiceNames = this.tts.voices.map { it.name }
        }
        return this.voiceNames
    }

    /**
     * Not cached; lang must equal the full tag, so "en-US" does not match a voice whose locale tag
     * is "en".
     */
    override fun getVoiceNamesForLanguage(lang: String): List<String> {
        return this.tts.voices.filter {
            it.locale.toLanguageTag() == lang
        }.map { it.name }
    }

    override fun isSpeaking(): Boolean {
        return this.tts.isSpeaking
    }

    override fun setLanguage(lang: String): Boolean {
        if (this.tts.availableLanguages.isNotEmpty()) {
            // Needs an exact tag match; the engine's setLanguage result is ignored, so true only
            // means a matching locale was found.
            val locale = this.tts.availableLanguages.firstOrNull { it.toLanguageTag() == lang } ?: return false
            this.tts.setLanguage(locale)
            return true
        }
        return false
    }

    override fun setSpeechRate(rate: Float): Boolean {
        return this.tts.setSpeechRate(rate) == TextToSpeech.SUCCESS
    }

    override fun setPitch(pitch: Float): Boolean {
        return this.tts.setPitch(pitch) == TextToSpeech.SUCCESS
    }

    override fun setVolume(vol: Float): Boolean {
        // Always returns true; the value takes effect on the next speak call.
        this.volume = vol
        return true
    }

    override fun speak(text: String): Boolean {
        val bundle = Bundle()
        bundle.putFloat("volume", this.volume)
        // QUEUE_FLUSH drops anything queued or playing, and every utterance uses the same empty
        // id.
        return this.tts.speak(text, TextToSpeech.QUEUE_FLUSH, bundle, "") == TextToSpeech.SUCCESS
    }

    override fun stop(): Boolean {
        return this.tts.stop() == TextToSpeech.SUCCESS
    }
}
