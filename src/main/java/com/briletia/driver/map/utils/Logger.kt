/*
 * Forwards messages to the shared log function at info, debug or error level, and silently drops
 * any call whose tag or message is null. Debug messages are also dropped until
 * setDebugEnabled(true) is called, and because Logger is a singleton object the flag applies
 * process-wide.
 */
package com.briletia.driver.map.utils

import com.melberen.common.utils.LogType
import com.melberen.common.utils.log

object Logger {
    const val TAG = "<TM>"

    private var debugEnabled = false

    @JvmStatic
    fun logInfo(tag: String?, msg: String?) {
        if (tag != null && msg != null) {
            log(tag, msg, LogType.LEVEL_INFO)
        }
    }

    @JvmStatic
    fun logDebug(tag: String?, msg: String?) {
        if (tag != null && msg != null && debugEnabled) {
            log(tag, msg, LogType.LEVEL_DEBUG)
        }
    }

    @JvmStatic
    fun logError(tag: String?, msg: String?) {
        if (tag != null && msg != null) {
            log(tag, msg, LogType.LEVEL_ERROR)
        }
    }

    fun setDebugEnabled(isDebug: Boolean) {
        this.debugEnabled = isDebug
    }
}
