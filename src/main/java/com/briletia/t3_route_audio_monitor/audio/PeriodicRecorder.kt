package com.briletia.t3_route_audio_monitor.audio

/**
 * 定时录音类
 */
interface PeriodicRecorder {

    /**
     * 启动录音
     *
     * @param requestId 录音文件名
     */
    fun startRecord2(requestId: String)

    /**
     * 停止录音
     */
    fun stopRecord(stopNow: Boolean)

    /**
     * 设置回调
     *
     * @param listener 回调
     */
    fun setListener(listener: RecordEventListener?)

    /**
     * 停止录音后，重新开启同一的订单录音
     */
    fun restartRecord()
}
