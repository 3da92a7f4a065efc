/*
 * Sends log lines at info, error or debug level through the shared log function, dropping any call
 * whose tag or message is null. Debug output also depends on a runtime flag.
 */
package com.briletia.driver.map.utils

import com.melberen.common.utils.LogType
import com.melberen.common.utils.log

/**
 * 地图日志封装：
 * - tag 或 msg 为空时不输出
 * - Debug 日志可通过开关在运行时控制
 */
object AmapLogger {
    /** 日志前缀 */
    const val TAG_PREFIX = "<TM>"
    /** 是否输出 debug 日志 */
    private var debugEnabled: Boolean = false

    fun setDebugEnabled(isDebug: Boolean) {
        debugEnabled = isDebug
    }

    @JvmStatic
    fun logInfo(tag: String?, msg: String?) {
        if (tag == null || msg == null) {
            return
        }
        log(tag, msg, LogType.LEVEL_INFO)
    }

    @JvmStatic
    fun logError(tag: String?, msg: String?) {
        if (tag == null || msg == null){
            return
        }
        log(tag, msg, LogType.LEVEL_ERROR)
    }

    @JvmStatic
    fun logDebug(tag: String?, msg: String?) {
        if (tag == null || msg == null) {
            return
        }
        // debugEnabled starts false, so debug lines are dropped until setDebugEnabled(true) is
        // called; the null check runs first either way.
        if (debugEnabled) {
            log(tag, msg, LogType.LEVEL_DEBUG)
        }
    }
}
