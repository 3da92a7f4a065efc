package com.melberen.common.utils

import android.util.Log

enum class LogType {
    LEVEL_INFO, LEVEL_ERROR, LEVEL_DEBUG
}

/** Set by initConfig. */
internal object LogConfig {
    var debug = false
    var keepDays = 0
    var dir = ""
    var filePrefix = ""
    var tag = ""
}

/** Writes to the Android log; debug lines only when initConfig turned debug on. */
@JvmOverloads
fun log(tag: String, msg: String?, type: LogType = LogType.LEVEL_INFO) {
    val fullTag = LogConfig.tag + tag
    val text = msg ?: "null"
    when (type) {
        LogType.LEVEL_INFO -> Log.i(fullTag, text)
        LogType.LEVEL_ERROR -> Log.e(fullTag, text)
        LogType.LEVEL_DEBUG -> if (LogConfig.debug) Log.d(fullTag, text)
    }
}

/** This string as the tag. */
@JvmName("logWithTag")
fun String.log(msg: String?) = log(this, msg)

fun logDebug(tag: String, msg: String?) = log(tag, msg, LogType.LEVEL_DEBUG)

fun logError(tag: String, msg: String?) = log(tag, msg, LogType.LEVEL_ERROR)

fun logError(tag: String, e: Throwable) = log(tag, Log.getStackTraceString(e), LogType.LEVEL_ERROR)
