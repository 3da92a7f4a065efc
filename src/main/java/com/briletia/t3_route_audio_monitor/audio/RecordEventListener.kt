package com.briletia.t3_route_audio_monitor.audio

/**
 * 录音回调管理
 */
interface RecordEventListener {

    /**
     * 录音失败
     *
     * @param message 失败原因
     * @param code 错误码
     * @param extra 额外数据
     */
    fun onError(message: String, code: Int, extra: Int)

    /**
     * 录音分包回调
     */
    fun onSliced(filePath: String, duration: Long, dbList: String)
}
