/*
 * Marks speaker classes with their engine type and default flag, and runtime retention lets these
 * be read through reflection.
 */
package com.briletia.driver.map.tts

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class TTSEngine(val default: Boolean = false, val type: Int) {
    companion object {
        //百度TTS
        const val TTS_BD = 1

        //腾讯TTS
        const val TTS_TX = 2
        //高德TTS
        const val TTS_GD = 3

        //系统自带TTS
        const val TTS_SYS = 4
    }
}
