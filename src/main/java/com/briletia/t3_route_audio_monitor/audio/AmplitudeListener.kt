package com.briletia.t3_route_audio_monitor.audio

/**
 * 录音振幅监听
 */
interface AmplitudeListener {
    /**
     * @param db 当前录音的音量
     */
    fun onAmplitude(db: Double)
}
