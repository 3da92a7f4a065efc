package com.briletia.t3_route_audio_monitor.audio

/**
 *
 * 长录音机
 */
interface AudioRecorder {

    /**
     * 开始录音
     */
    fun start(requestId: String)

    /**
     * 停止录音
     */
    fun stop(stopNow: Boolean)

    /**
     * 设置本地录音服务监听器
     */
    fun setListener(listener: RecorderCallback?)

    /**
     * 释放本地录音服务
     */
    fun release()

    /**
     * Whether a long recording is currently in progress.
     */
    fun isRecording(): Boolean
}
