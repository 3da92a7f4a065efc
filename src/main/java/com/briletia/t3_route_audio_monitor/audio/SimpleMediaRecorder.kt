package com.briletia.t3_route_audio_monitor.audio

import android.content.Context
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import android.util.Log
import fileutils.AudioFileUtils
import java.io.File
import kotlin.math.log10

/**
 *
 * 基于MediaRecord实现的录音机
 */
class SimpleMediaRecorder(context: Context?) : OneShotRecorder {
    companion object {
        private const val TAG = "SimpleMediaRecorder"
        /**
         * Passed to setMaxDuration; when it is reached, onRecorderInfo stops and releases the
         * recorder.
         */
        private const val MAX_DURATION_MS = 75 * 1000 // 最长录音75秒钟
    }

    private var recorder: MediaRecorder? = null

    private val outputDir: File? = AudioFileUtils.getRecordDir(context)
    private var outputPath: String? = null
    private var amplitudeListener: AmplitudeListener? = null

    private val mainHandler = Handler(Looper.getMainLooper())
    private val amplitudePoller = Runnable { sampleAmplitude() }
    private fun createOutputFile() {
        outputDir?.apply {
            if (!exists()) {
                mkdirs()
            }

            // The name is fixed, so each recording overwrites the last one. If outputDir is null,
            // outputPath keeps its earlier value, which may be null.
            val recordFile = File(outputDir, "oneshot_record.aac")
            recordFile.deleteOnExit()
            outputPath = recordFile.absolutePath
        }
    }

    private fun startRecording() {
        try {
            // After stopAndRelease the field is null, so a fresh instance is built; reset() only
            // applies when start is called again without a stop.
            if (recorder == null) {
                recorder = MediaRecorder()
            } else {
                recorder?.reset()
            }
            Log.d(TAG, "MediaRecord: 录音文件开始创建")
            createOutputFile()
            recorder?.apply {
                // MediaRecorder requires this order: source, then format, then encoder and
                // parameters, then prepare, then start.
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setAudioSamplingRate(16000)
                setAudioChannels(1)
                setOutputFile(outputPath)
                // 限制最长录音时长，到达上限时触发onInfo
                setMaxDuration(MAX_DURATION_MS)
                setOnErrorListener(::onRecorderError)
                setOnInfoListener(::onRecorderInfo)
                prepare()
                start()
                // 开始采样声音大小
                sampleAmplitude()
            }
        } catch (e: Exception) {
            // Failures are logged and the output path is cleared; the recorder field keeps
            // whatever state it reached.
            Log.d(TAG, "call startRecord(Exception) failed!${e.message}")
            outputPath = null
        }
    }


    private fun stopAndRelease(): Boolean {
        Log.d(TAG, "stopRecord")
        return if (recorder == null) {
            Log.d(TAG, "stopRecord  mMediaRecorder == null ")
            false
        } else {
            // Polling is cancelled before stop/release so sampleAmplitude does not touch a
            // released recorder.
            mainHandler.removeCallbacks(amplitudePoller)
            try {
                recorder?.stop()
                true
            } catch (e: Exception) {
                Log.e(TAG, "call stop failed!${e.message}")
                false
            }.also {
                // 释放
                try {
                    recorder?.reset()
                } catch (e: Exception) {
                    Log.e(TAG, "call reset failed!${e.message}")
                }
                recorder?.release()
                recorder = null
                amplitudeListener = null
            }
        }
    }

    override fun start() {
        startRecording()
    }

    override fun setAmplitudeListener(listener: AmplitudeListener?) {
        this.amplitudeListener = listener
    }

    private fun sampleAmplitude() {
        if (recorder == null) {
            return
        }
        // 获取音频振幅
        // 这里以dB为单位计算振幅的相对级别
        val xdb = try {
            // maxAmplitude is the peak since the previous call, so each 100 ms poll covers one
            // interval. Example: 1000 gives 20*log10(1000) = 60 dB; a value of 1 or less gives 0.
            val ratio = recorder?.maxAmplitude?.toFloat() ?: 0f
            if (ratio > 1) 20 * log10(ratio.toDouble()).toDouble() else 0.0
        } catch (e: java.lang.Exception) {
            0.0
        }
        amplitudeListener?.onAmplitude(xdb)
        // Removing before posting keeps at most one poll pending on the main looper.
        mainHandler.removeCallbacks(amplitudePoller)
        mainHandler.postDelayed(amplitudePoller, 100)

    }

    override fun stopRecord(): String? {
        stopAndRelease()
        // Returns null if start failed; otherwise the path even if stop failed or nothing was
        // written.
        return outputPath
    }

    private fun onRecorderError(recorder: MediaRecorder?, what: Int, extra: Int) {
        Log.d(TAG, "onError :$what")
        recorder?.reset()
    }

    private fun onRecorderInfo(recorder: MediaRecorder?, what: Int, extra: Int) {
        Log.d(TAG, "onInfo:$what")
        when (what) {
            // 录音时长达到上限自动停止
            MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED -> {
                stopAndRelease()
            }
        }
    }
}
