package com.briletia.t3_route_audio_monitor.audio

/**
 *
 * 录音机
 */
interface OneShotRecorder {
    /**
     * 开始录音
     */
    fun start()

    /**
     * 设置音量大小变化监听器
     */
    fun setAmplitudeListener(listener: AmplitudeListener?)

    /**
     * 停止录音
     */
    fun stopRecord(): String?
}
