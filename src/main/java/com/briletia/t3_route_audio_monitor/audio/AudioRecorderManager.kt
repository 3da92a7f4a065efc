/*
 * Exposes one process-wide facade over a periodic (sliced) recorder and a simple recorder, and
 * forwards each interface call to the matching instance. Each recorder is built lazily on first
 * use, and only once RECORD_AUDIO is granted. Until then, every forwarded call is silently a
 * no-op. configure stores the thresholds in AudioConfig and creates the phone-state listener,
 * which the start and stop methods then register and unregister around periodic recording.
 */
package com.briletia.t3_route_audio_monitor.audio

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.melberen.common.appContext
import com.briletia.t3_route_audio_monitor.audio.utils.PhoneStateListener
import config.AudioConfig

object AudioRecorderManager : PeriodicRecorder, SimpleRecorder {

    /**
     * 常规录音，分片录音
     */
    private var periodicRecorder: PeriodicRecorder? = null

    /**
     * 特定录音，简单录音，不需要分片
     */
    private var simpleRecorder: SimpleRecorder? = null

    /**
     * 监听手机通话
     */
    private var phoneStateListener: PhoneStateListener? = null

    /**
     * The permission is rechecked on each call while no recorder exists, so a grant given later
     * takes effect on the next call.
     */
    private fun getPeriodicRecorder(): PeriodicRecorder? {
        if (null == periodicRecorder) {
            val context = appContext()
            val permission = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
            if (permission == PackageManager.PERMISSION_GRANTED) {
                periodicRecorder = PeriodicAudioRecorderImpl(context)
            }
        }
        return periodicRecorder
    }

    private fun getSimpleRecorder(): SimpleRecorder? {
        if (null == simpleRecorder) {
            val context = appContext()
            val permission = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
            if (permission == PackageManager.PERMISSION_GRANTED) {
                simpleRecorder = SimpleAudioRecorder(context)
            }
        }
        return simpleRecorder
    }

    override fun getRecordedFilePath(): String? {
        return getSimpleRecorder()?.getRecordedFilePath()
    }

    override fun startRecord2(requestId: String) {
        // phoneStateListener stays null until configure runs, so recording started earlier is not
        // tied to phone-state changes.
        phoneStateListener?.register(appContext())
        getPeriodicRecorder()?.startRecord2(requestId)
    }

    override fun stopRecord(stopNow: Boolean) {
        phoneStateListener?.unregister(appContext())
        getPeriodicRecorder()?.stopRecord(stopNow)
    }

    override fun resetSimpleRecorder() {
        getSimpleRecorder()?.resetSimpleRecorder()
    }

    override fun setListener(listener: RecordEventListener?) {
        // If permission is missing, no recorder exists and the listener is not stored anywhere.
        getPeriodicRecorder()?.setListener(listener)
    }

    override fun setAmplitudeListener(listener: AmplitudeListener?) {
        getSimpleRecorder()?.setAmplitudeListener(listener)
    }

    override fun restartRecord() {
        getPeriodicRecorder()?.restartRecord()
    }

    fun setPeriodicRecorder(recorder: PeriodicRecorder) {
        // The replaced recorder is stopped immediately, with no protect window, before the new one
        // takes over.
        this.periodicRecorder?.stopRecord(true)
        this.periodicRecorder = recorder
    }

    fun configure(snippetSize: Int, detectDB: Int, protDuration: Int) {
        AudioConfig.setSnippetSize(snippetSize)
        AudioConfig.setProtectDuration(protDuration)
        AudioConfig.setDetectDB(detectDB)
        // Each configure call replaces the listener object, so register and unregister act on the
        // newest one.
        phoneStateListener = PhoneStateListener()
    }

}
