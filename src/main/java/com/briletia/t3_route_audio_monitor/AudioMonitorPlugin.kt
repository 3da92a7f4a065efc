/*
 * Bridges a Flutter method channel to the singleton AudioRecorderManager and sends recorder events
 * back over the same channel. onAttachedToEngine must run first, because it creates the channel
 * and the AudioManager that the handlers use. Calls that come in are dispatched by method name.
 * config should precede periodic recording, since it installs this plugin as the slice and error
 * listener and sets up phone-state tracking. Results flow back as "recordSliced", "recordError"
 * and "recordAmplitude" invocations, and the volume query reads the system music stream directly.
 */
package com.briletia.t3_route_audio_monitor

import android.content.Context
import android.media.AudioManager
import com.briletia.t3_route_audio_monitor.audio.AmplitudeListener
import com.briletia.t3_route_audio_monitor.audio.AudioRecorderManager
import com.briletia.t3_route_audio_monitor.audio.RecordEventListener
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.Result
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 音频监听插件
 */
class AudioMonitorPlugin : FlutterPlugin, MethodChannel.MethodCallHandler, RecordEventListener {

    /**
     * One channel both receives Dart calls and carries the plugin's own invokeMethod events, so
     * every callback below depends on it being initialised.
     */
    private lateinit var channel: MethodChannel
    private lateinit var audioManager: AudioManager
    private var pluginBinding: FlutterPlugin.FlutterPluginBinding? = null

    companion object {
        /**
         * 配置插件入参
         */
        private const val METHOD_CONFIG = "config"

        /**
         * 开始上报录音分片
         */
        private const val METHOD_START_PERIODIC_RECORD = "startPeriodicRecord"

        /**
         * 停止上报录音分片
         */
        private const val METHOD_STOP_PERIODIC_RECORD = "stopPeriodicRecord"

        /**
         * 开始简单录音
         */
        private const val METHOD_START_SIMPLE_RECORD = "startSimpleRecord"

        /**
         * 简单录音停止
         */
        private const val METHOD_STOP_SIMPLE_RECORD = "stopSimpleRecord"

        /**
         * 获取当前的音量
         */
        private const val METHOD_GET_VOLUME = "getCurrentVolume"
    }

    /**
     * Clears the handler and both listeners on the singleton manager, so recorder events no longer
     * reach this detached instance.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        AudioRecorderManager.setListener(null)
        AudioRecorderManager.setAmplitudeListener(null)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            METHOD_CONFIG -> {
                handleConfig(call, result)
            }
            METHOD_START_PERIODIC_RECORD -> {
                handleStartPeriodicRecord(call, result)
            }
            METHOD_STOP_PERIODIC_RECORD -> {
                handleStopPeriodicRecord(call, result)
            }
            METHOD_START_SIMPLE_RECORD -> {
                handleStartSimpleRecord(call, result)
            }
            METHOD_STOP_SIMPLE_RECORD -> {
                handleStopSimpleRecord(result)
            }
            METHOD_GET_VOLUME -> handleGetVolume(result)
            else -> {
                result.notImplemented()
            }
        }
    }

    /**
     * 初始化数据
     */
    private fun handleConfig(call: MethodCall, result: Result) {
        // 初始化录音类，设置监听
        @Suppress("UNCHECKED_CAST")
        val arguments = call.arguments as Map<String, Any?>?
        arguments?.let {
            // All three values are cast straight to Int, so a missing or non-integer argument
            // throws here, before configure or setListener is reached.
            val snippetSize = it["snippetSize"] as Int
            val detectDB = it["detectDB"] as Int
            val protectDuration = it["protectDuration"] as Int
            // Configuring before setListener matters, because configure also creates the
            // phone-state listener that startRecord2 registers.
            AudioRecorderManager.configure(snippetSize, detectDB, protectDuration)
            AudioRecorderManager.setListener(this)
            result.success(null)
        }
    }

    /**
     * 开启分片录音
     */
    private fun handleStartPeriodicRecord(call: MethodCall, result: Result) {
        // 根据订单信息，执行下列操作
        // 初始化录音类
        // 开始录音
        @Suppress("UNCHECKED_CAST")
        val arguments = call.arguments as Map<String, Any?>?
        arguments?.let {
            // requestId names both the per-request folder and the slice file prefix inside the
            // recorder.
            val requestId = it["requestId"] as String
            AudioRecorderManager.startRecord2(requestId)
            result.success(null)
        }
    }

    /**
     * 结束分片录音
     */
    private fun handleStopPeriodicRecord(call: MethodCall, result: Result) {
        // 根据订单信息，执行下列操作
        // 停止录音
        @Suppress("UNCHECKED_CAST")
        val arguments = call.arguments as Map<String, Any?>?
        arguments?.let {
            // true ends recording at once; false keeps recording the last request for the
            // configured protect window before stopping.
            val stopImmediately = it["stopImmediately"] as Boolean
            AudioRecorderManager.stopRecord(stopImmediately)
            result.success(null)
        }
    }

    /**
     * 开始简单录音
     */
    private fun handleStartSimpleRecord(call: MethodCall, result: Result) {
        // Resets the simple recorder before any amplitude listener is attached, so the listener
        // applies to the fresh recording.
        AudioRecorderManager.resetSimpleRecorder()
        @Suppress("UNCHECKED_CAST")
        val arguments = call.arguments as Map<String, Any?>?

        if (arguments?.get("needAmplitude") == true) {
            AudioRecorderManager.setAmplitudeListener(object : AmplitudeListener {
                override fun onAmplitude(db: Double) {
                    // Forwards each amplitude reading to Dart as a bare double.
                    channel.invokeMethod("recordAmplitude", db)
                }
            })
        }
        result.success(null)
    }

    /**
     * 停止简单录音
     */
    private fun handleStopSimpleRecord(result: Result) {
        // Replies with the simple recorder's file path, or null when the recorder cannot be
        // created.
        result.success(AudioRecorderManager.getRecordedFilePath())
    }

    private fun handleGetVolume(result: Result) {
        try {
            // Volume is reported as a fraction of the music stream's maximum.
            val maxVolume: Int = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            val volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
            var divide = BigDecimal.valueOf(
                (volume.toDouble() - 0) / (maxVolume.toDouble() - 0)
            )

            // Rounds to three decimals half-even: volume 7 of 15 gives 0.4666…, which becomes
            // 0.467.
            divide = divide.setScale(3, RoundingMode.HALF_EVEN)
            result.success(divide.toDouble())
        } catch (e: Exception) {
            // A maximum of 0 makes the division NaN or Infinity, and BigDecimal.valueOf then
            // throws, so Dart receives the integer -1.
            result.success(-1)
        }

    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        pluginBinding = flutterPluginBinding
        // The channel name must match the one used on the Dart side, or no calls arrive.
        channel =
            MethodChannel(flutterPluginBinding.binaryMessenger, "com.briletia.driver/t3_route_audio_monitor")
        channel.setMethodCallHandler(this)
        audioManager =
            flutterPluginBinding.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    /**
     * PeriodicAudioRecorderImpl passes an empty message from the error listener, or the exception
     * message when a start fails. The code and extra are MediaRecorder's error values.
     */
    override fun onError(message: String, code: Int, extra: Int) {
        // Packs the error into a map, because invokeMethod takes one argument.
        val recordError: MutableMap<String, Any> = HashMap()
        recordError["message"] = message
        recordError["code"] = code
        recordError["extra"] = extra
        channel.invokeMethod("recordError", recordError)
    }

    /**
     * dbList travels under the key "dbFlag". It is the recorder's string of 0/1 speech flags for
     * the slice.
     */
    override fun onSliced(filePath: String, duration: Long, dbList: String) {
        channel.invokeMethod(
            "recordSliced",
            mapOf("filePath" to filePath, "duration" to duration, "dbFlag" to dbList)
        )
    }
}
