/*
 * Speech hook whose play method takes nullable content text.
 */
package com.briletia.driver.map.navi

interface Tts {
    fun play(content: String?)
}
