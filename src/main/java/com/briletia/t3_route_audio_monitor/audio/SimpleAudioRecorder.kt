/*
 * Records a one-shot mono AAC clip from the microphone into a fixed file in the audio cache
 * directory, and reports the loudness while recording. resetSimpleRecorder starts or restarts
 * recording and begins polling pollAmplitude on a main-thread handler every 100 ms.
 * getRecordedFilePath stops the recorder and returns the path. The recorder, output path and
 * listener are shared mutable state, touched both by the public calls and by the MediaRecorder
 * callbacks. stopRecording clears the recorder and the listener, so a listener must be set again
 * for each recording.
 */
package com.briletia.t3_route_audio_monitor.audio

import android.content.Context
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.files.FileUtils as AudioFileUtils
import java.io.File
import kotlin.math.log10

/**
 * 封装的音频录制工具
 */
class SimpleAudioRecorder(context: Context?) : SimpleRecorder {
    /**
     * Null when idle; startRecording creates it, and stopRecording sets it back to null after
     * release.
     */
    private var recorder: MediaRecorder? = null
    // 录制文件路径
    private var outputPath: String? = null
    // 音量监听回调
    private var amplitudeListener: AmplitudeListener? = null
    /**
     * Uses the main looper, so amplitude polling and listener calls run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * One shared Runnable instance, so removeCallbacks can cancel a pending poll before a new one
     * is posted.
     */
    private val pollRunnable = Runnable { pollTick() }
    /**
     * Resolved once at construction; if null, prepareOutputFile leaves outputPath unchanged.
     */
    private val cacheDir: File? = AudioFileUtils.getAudioCacheDir(context)


    /**
     * 准备录制文件
     */
    private fun prepareOutputFile() {
        cacheDir?.let {
            // 检查目录是否有效
            if (!it.exists()) {
                it.mkdirs() // 创建目录（含父目录）
            }

            // 录制音频文件
            val recordingFile = File(cacheDir, "oneshot_record.aac")

            // 虚拟机退出时删除临时文件
            recordingFile.deleteOnExit()

            outputPath = recordingFile.absolutePath
        }
    }

    private fun pollTick() {
        pollAmplitude()
    }

    /**
     * 开始录制
     */
    private fun startRecording() {
        try {
            // An existing recorder is reset and reused; after stopRecording the field is null, so
            // a fresh one is made.
            if (recorder == null) {
                recorder = MediaRecorder()
            } else {
                recorder!!.reset()
            }

            Log.d(LOG_TAG, "MediaRecord: 录音文件开始创建")

            prepareOutputFile()

            // The setters below keep MediaRecorder's required order: source, format, encoder, then
            // parameters and output file, then prepare and start.
            val rec = recorder!!
            rec.setAudioSource(MediaRecorder.AudioSource.MIC)
            rec.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
            rec.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            rec.setAudioSamplingRate(16000)
            rec.setAudioChannels(1)
            rec.setOutputFile(outputPath)
            // When this limit passes, the info callback receives MAX_DURATION_REACHED.
            rec.setMaxDuration(MAX_DURATION_MS)

            // 录音过程中的意外处理
            rec.setOnErrorListener { mr: MediaRecorder?, what: Int, extra: Int -> this.onRecordError(mr, what, extra) }
            rec.setOnInfoListener { mr: MediaRecorder?, what: Int, extra: Int -> this.onRecordInfo(mr, what, extra) }

            rec.prepare()
            rec.start()

            // 获取音量信息，用于绘制音浪
            pollAmplitude()
        } catch (e: Exception) {
            // Failures are logged and the path is cleared, so no stale file is returned later.
            Log.d(LOG_TAG, "call startRecord(Exception) failed!" + e.message)
            outputPath = null
        }
    }

    /**
     * Only resets the recorder; the field stays set, so a later stopRecording still releases it.
     */
    private fun onRecordError(mr: MediaRecorder?, what: Int, extra: Int) {
        Log.d(LOG_TAG, "onError :$what")
        // 重置出错的录音机
        mr?.reset()
    }

    private fun onRecordInfo(mr: MediaRecorder?, what: Int, extra: Int) {
        Log.d(LOG_TAG, "onInfo:$what")
        // After this stop, the recorder is null, so a later getRecordedFilePath gets false from
        // stopRecording but still returns the path.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            // 录制时长到了，就停止
            stopRecording()
        }
    }

    /**
     * 停止录制
     *
     * @return 是否成功停止并释放录音机
     */
    private fun stopRecording(): Boolean {
        Log.d(LOG_TAG, "stopRecord")

        val rec = recorder
        if (rec == null) {
            Log.d(LOG_TAG, "stopRecord  mMediaRecorder == null ")
            return false
        }

        // Polling is cancelled first, so no tick reads a recorder that is being released.
        handler.removeCallbacks(pollRunnable)

        var result = false
        try {
            // stop throws if start never succeeded or nothing was captured; the catch leaves
            // result false.
            rec.stop()
            result = true
        } catch (e: Exception) {
            Log.e(LOG_TAG, "call stop failed!" + e.message)
        } finally {
            // finally makes reset and release run even when stop throws, so the native recorder is
            // always freed.
            rec.reset()
            rec.release()
        }
        recorder = null
        amplitudeListener = null
        return result
    }

    /**
     * 录音过程中，每隔100毫秒去获取一次当前的音量
     */
    private fun pollAmplitude() {
        if (recorder != null) {
            // Stays 0.0 when the amplitude is 0 or 1, or when reading it throws.
            var db = 0.0
            try {
                // maxAmplitude is the peak since the previous call, so each tick covers roughly
                // the last 100 ms; a peak of 1000 gives 20*log10(1000) = 60 dB, and 32767 gives
                // about 90.3 dB.
                val amplitude = recorder!!.maxAmplitude.toFloat()
                if (amplitude > 1) {
                    db = (20 * log10(amplitude.toDouble()))
                }
            } catch (e: Exception) {
                // 忽略
            }
            if (this.amplitudeListener != null) {
                amplitudeListener!!.onAmplitude(db)
            }
            // Removing before posting keeps at most one poll queued, even when startRecording
            // calls this while a tick is pending.
            handler.removeCallbacks(pollRunnable)
            handler.postDelayed(pollRunnable, 100)
        }
    }

    /**
     * 获取录制的音频文件路径<br></br>
     * 调用时会先停止录制并释放录音机
     *
     * @return 音频文件绝对路径
     */
    override fun getRecordedFilePath(): String? {
        // The stop result is ignored; the path is null if startRecording failed or no cache
        // directory existed.
        stopRecording()

        return outputPath
    }

    /**
     * 重置录音机并开始录制
     */
    override fun resetSimpleRecorder() {
        startRecording()
    }

    override fun setAmplitudeListener(listener: AmplitudeListener?) {
        this.amplitudeListener = listener
    }

    companion object {
        // 最大的录制时间（毫秒）
        private const val MAX_DURATION_MS = 75 * 1000
        private const val LOG_TAG = "SimpleMediaRecorder"
    }
}
