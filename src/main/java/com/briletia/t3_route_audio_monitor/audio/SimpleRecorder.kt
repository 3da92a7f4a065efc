package com.briletia.t3_route_audio_monitor.audio

/**
 * 简单录音类
 */
interface SimpleRecorder {

    /**
     * 获取录音的存放路径
     */
    fun getRecordedFilePath(): String?

    /**
     * 重新创建
     */
    fun resetSimpleRecorder()

    /**
     * 设置振幅监听
     *
     * @param listener 监听
     */
    fun setAmplitudeListener(listener: AmplitudeListener?)
}
