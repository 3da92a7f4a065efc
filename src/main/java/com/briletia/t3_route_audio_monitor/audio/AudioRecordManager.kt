package com.briletia.t3_route_audio_monitor.audio

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.melberen.common.appContext
import com.briletia.t3_route_audio_monitor.audio.utils.PhoneStateListener
import config.AudioConfig

/**
 *
 * 监听特定事件采集音波的相关Manager
 *
 */
object AudioRecordManager : AudioRecorder, OneShotRecorder {

    private var recorder: AudioRecorder? = null
    private var phoneStateListener: PhoneStateListener? = null
    private var oneShotRecorder: OneShotRecorder? = null

    /**
     * Created lazily and only once RECORD_AUDIO is granted; until then this returns null, every
     * delegating call is a no-op, and the check runs again on the next call.
     */
    private fun getOrCreateRecorder(): AudioRecorder? {
        if (recorder == null) {
            val hasRecordAudioPermission = ContextCompat.checkSelfPermission(
                appContext(),
                Manifest.permission.RECORD_AUDIO
            ) == PackageManager.PERMISSION_GRANTED

            if (hasRecordAudioPermission) {
                recorder = PeriodicAudioRecorderImpl(appContext())
            }
        }
        return recorder
    }

    private fun getOrCreateOneShotRecorder(): OneShotRecorder? {
        if (oneShotRecorder == null) {
            val hasRecordAudioPermission = ContextCompat.checkSelfPermission(
                appContext(),
                Manifest.permission.RECORD_AUDIO
            ) == PackageManager.PERMISSION_GRANTED

            if (hasRecordAudioPermission) {
                oneShotRecorder = SimpleMediaRecorder(appContext())
            }
        }
        return oneShotRecorder
    }

    override fun start(requestId: String) {
        // phoneStateListener stays null until configure() has run, so starting earlier records
        // without the incoming-call listener.
        phoneStateListener?.startListening(appContext())
        getOrCreateRecorder()?.start(requestId)
    }

    override fun stop(stopNow: Boolean) {
        phoneStateListener?.stopListening(appContext())
        // Stopping also goes through getOrCreateRecorder, so it may create a recorder that was
        // never started.
        getOrCreateRecorder()?.stop(stopNow)
    }

    override fun isRecording(): Boolean {
        return getOrCreateRecorder()?.isRecording() ?: false
    }

    fun configure(snippetSize: Int, detectDB: Int, protDuration: Int) {
        AudioConfig.run {
            // 录音片段大小
            setSnippetSize(snippetSize)
            setProtDuration(protDuration)
            // 分贝阈值
            setDetectDB(detectDB)
        }
        // 注册来电拦截器
        phoneStateListener = PhoneStateListener()
    }

    fun replaceRecorder(recorder: AudioRecorder) {
        // The old recorder is stopped at once before the swap; the new one is used without any
        // permission check.
        this.recorder?.stop(true)
        this.recorder = recorder
    }

    override fun setAmplitudeListener(listener: AmplitudeListener?) {
        getOrCreateOneShotRecorder()?.setAmplitudeListener(listener)
    }

    override fun start() {
        getOrCreateOneShotRecorder()?.start()
    }

    override fun stopRecord(): String? {
        return getOrCreateOneShotRecorder()?.stopRecord()
    }

    /**
     * setListener and release act on the long recorder, not the one-shot recorder.
     */
    override fun setListener(listener: RecorderCallback?) {
        getOrCreateRecorder()?.setListener(listener)
    }

    override fun release() {
        getOrCreateRecorder()?.release()
    }
}
