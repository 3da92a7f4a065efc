/*
 * Records audio for a request as a chain of AAC slices of snippetSize seconds, each under a
 * per-request folder in the audio cache. While a slice records, the max amplitude is polled every
 * 100 ms on the main looper and reduced to one speech flag per nine samples. The flags are
 * reported with the file path and duration through onSliced when the slice stops cleanly.
 * `recording` decides whether a slice that hits its maximum duration starts another one. An Rx
 * interval timer ends recording after the protect window when a soft stop is requested.
 */
package com.briletia.t3_route_audio_monitor.audio

import android.content.Context
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import android.util.Log
import config.AudioConfig
import app.files.FileUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.LinkedList
import java.util.Locale
import java.util.concurrent.TimeUnit

class PeriodicAudioRecorderImpl(context: Context?) : PeriodicRecorder {

    /**
     * 存放文件的根目录
     */
    private val directory: File?

    /**
     * 当前录音文件的路径
     */
    private var outputPath: String? = null

    /**
     * 录音回调
     */
    private var callback: RecordEventListener? = null

    /**
     * 定时停止录音的订阅
     */
    private var pollDisposable: Disposable? = null

    /**
     * MediaRecord类
     */
    private var recorder: MediaRecorder? = null

    /**
     * 是否允许录音
     */
    private var recording: Boolean = false

    /**
     * 上个订单的ID
     */
    private var lastRequestId: String? = null

    /**
     * 开始时间
     */
    private var startTime: Long = 0

    /**
     * 音量采样，超过阈值记为1，否则记为0
     */
    private val amplitudeSamples: LinkedList<Int> = LinkedList<Int>()

    /**
     * 每组采样的分析结果，1表示有人交谈，0表示静默
     */
    private val audioFlags = StringBuffer()

    /**
     * Runs the polling on the main looper, so sampling and flag updates share the thread that the
     * Rx timer observes on.
     */
    private val handler = Handler(Looper.getMainLooper())

    private val pollRunnable = Runnable {
        sampleAmplitude()
    }

    init {
        // Building the recorder wipes the whole audio cache directory, including slices from any
        // earlier instance.
        directory = FileUtils.getAudioCacheDir(context)
        FileUtils.deleteDirectory(directory)
    }

    /**
     * 生成录音文件路径并创建文件
     *
     * @param requestId 订单ID
     */
    private fun generateOutputPath(requestId: String) {
        // For requestId "abc", this gives <cache>/abc/abc-<millis>.aac, so each slice in a request
        // gets a new file.
        val outputPath = String.format(
            Locale.ENGLISH, "%s/%s/%s-%d.aac",
            directory!!.absolutePath,
            requestId, requestId, System.currentTimeMillis()
        )
        FileUtils.createFile(outputPath)
        this.outputPath = outputPath
    }

    /**
     * 评估当前的音量
     *
     * @param volume 音量
     * @return -1：样本还不够，无法分析；1：是人声，0：非人声
     */
    private fun evaluateVolumeSample(volume: Float): Int {
        // A sample counts as loud when its dB value is strictly above detectDB.
        amplitudeSamples.addLast(if (volume > AudioConfig.getDetectDB()) 1 else 0)

        // 每满9个采样分析一次
        val flag = if (amplitudeSamples.size >= 9) {
            // The samples are cleared on both branches, so each flag covers its own nine samples
            // with no overlap.
            if (FileUtils.hasEnoughPeaks(amplitudeSamples)) {
                amplitudeSamples.clear()
                1
            } else {
                amplitudeSamples.clear()
                0
            }
        } else -1
        return flag
    }

    /**
     * 创建录音实体类
     *
     * @param requestId 订单ID
     */
    private fun startRecording(requestId: String) {
        try {
            // A recorder left by a failed stop or error callback is reset and reused; otherwise a
            // new one is built.
            if (recorder == null) {
                recorder = MediaRecorder()
            } else {
                recorder!!.reset()
            }
            Log.d(TAG, "MediaRecord: 录音文件开始创建")

            generateOutputPath(requestId)
            recorder!!.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION)
            recorder!!.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
            recorder!!.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            recorder!!.setAudioSamplingRate(16000)
            recorder!!.setAudioChannels(1)
            recorder!!.setOutputFile(outputPath)
            // snippetSize is in seconds, while MediaRecorder takes milliseconds: 60 gives 60000.
            recorder!!.setMaxDuration(AudioConfig.getSnippetSize() * 1000)
            // The recorder is reset here but not released or nulled, so the next startRecording
            // call reuses it.
            recorder!!.setOnErrorListener { mr, what, extra ->
                Log.d(TAG, "onError :$what")
                // 一般出现此错误时，需要reset一下MediaRecord
                mr?.reset()
                callback?.onError("", what, extra)
            }
            recorder!!.setOnInfoListener { mr, what, extra ->
                Log.d(TAG, "onInfo:$what")
                // Reaching the max duration closes the slice and emits onSliced. A new slice for
                // the same request follows only while `recording` is still true.
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    stopRecording()
                    if (recording) {
                        startRecording(requestId)
                    }
                }
            }
            recorder!!.prepare()
            recorder!!.start()
            // Polling starts just after start(), so a slice's flags describe only its own audio.
            sampleAmplitude()
            startTime = System.currentTimeMillis()
        } catch (e: Exception) {
            Log.d(TAG, "call startRecord(Exception) failed!" + e.message)
            // On any setup failure, the recorder is dropped and `recording` cleared, so no
            // automatic restart follows. The exception message is reported.
            recorder?.release()
            recorder = null
            recording = false
            callback?.onError(e.message ?: "", MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN, 0)
        }
    }

    /**
     * 停止录音
     */
    private fun stopRecording() {
        Log.d(TAG, "stopRecord")
        if (recorder == null) {
            Log.d(TAG, "stopRecord  mMediaRecorder == null ")
            return
        }

        // Polling stops before stop(), so no sample is taken from a stopped recorder.
        handler.removeCallbacks(pollRunnable)
        var stopSuccess = false
        // stop() can throw, for example when no audio has been captured yet. The slice is then
        // discarded without onSliced.
        try {
            recorder!!.apply {
                stop()
                reset() //You can reuse the reset object by going to setAudioSource()
            }
            stopSuccess = true
        } catch (e: Exception) {
            Log.d(TAG, "call stop failed!" + e.message)
        } finally {
            recorder?.release()
        }

        // Setting the recorder to null both ends polling and makes the next startRecording build a
        // new MediaRecorder.
        recorder = null
        // Duration is whole seconds, truncated: 59850 ms reports 59.
        if (stopSuccess) {
            callback?.onSliced(
                outputPath ?: "",
                (System.currentTimeMillis() - startTime) / 1000,
                audioFlags.toString()
            )
        }
        // Flags are cleared even when the slice is discarded, so they never carry into the next
        // slice.
        audioFlags.delete(0, audioFlags.length)
    }

    /**
     * 采集声音样本，100ms一个
     */
    private fun sampleAmplitude() {
        if (recorder != null) {
            // The max amplitude becomes decibels as 20·log10(a): 1000 gives 60 dB. Values of 1 or
            // less, or a failed read, count as 0 dB.
            var volume = (try {
                val amplitude = recorder!!.maxAmplitude.toFloat()
                if (amplitude > 1) 20 * Math.log10(amplitude.toDouble()) else 0.0
            } catch (e: Exception) {
                Log.d(TAG, "getMaxAmplitude cause exception.${e.message}")
                0.0
            }).toFloat()

            val ret = evaluateVolumeSample(volume)
            if (ret != -1) {
                audioFlags.append(ret)
            }

            handler.removeCallbacks(pollRunnable)
            // The pending run is removed before posting, so at most one poll is queued at a time.
            handler.postDelayed(pollRunnable, 100L)
        }
    }

    override fun startRecord2(requestId: String) {
        Log.d(TAG, "startRecord $requestId")

        // 先处理状态量
        amplitudeSamples.clear()
        // When recording is disabled in AudioConfig, the request is forgotten, so a later soft
        // stop or restart does nothing.
        if (!AudioConfig.isRecordEnabled()) {
            lastRequestId = null
            return
        }
        recording = true
        // A protect timer still running means the previous request is recording. It is closed and
        // the timer cancelled before the new request starts.
        if (pollDisposable?.isDisposed == false) {
            stopRecording()
            pollDisposable!!.dispose()
            pollDisposable = null
        }
        lastRequestId = requestId
        startRecording(requestId)
    }

    override fun stopRecord(stopNow: Boolean) {
        stopRecording()
        // A hard stop clears `recording` so no slice restarts. A soft stop leaves it true.
        if (stopNow) {
            this.recording = false
            return
        }
        lastRequestId?.let {
            // A soft stop immediately opens a new slice for the same request, so audio keeps being
            // captured during the protect window.
            startRecording(it)

            if (pollDisposable?.isDisposed == false) {
                pollDisposable?.dispose()
            }
            // Observable.interval fires its first tick after one full period, protectDuration
            // minutes. That tick ends recording and disposes the timer, so it acts only once.
            pollDisposable = Observable.interval(AudioConfig.getProtectDuration(), TimeUnit.MINUTES)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    this.recording = false
                    this.stopRecording()
                    if (pollDisposable?.isDisposed == false) {
                        pollDisposable?.dispose()
                        pollDisposable = null
                    }
                }
        }
    }

    override fun setListener(listener: RecordEventListener?) {
        this.callback = listener
    }

    /**
     * Restarts only while recording a known request; the current slice is closed and reported
     * first.
     */
    override fun restartRecord() {
        val requestId = lastRequestId
        if (recording && requestId != null) {
            stopRecording()
            startRecording(requestId)
        }
    }

    companion object {
        private const val TAG = "OrderMediaRecorder"
    }
}
