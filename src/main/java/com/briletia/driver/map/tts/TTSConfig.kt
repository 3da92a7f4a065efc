/*
 * Holds the enable flag and the interval handed to a speaker's init.
 */
package com.briletia.driver.map.tts

class TTSConfig {
    var enabled = false
    var interval = 3L
}
