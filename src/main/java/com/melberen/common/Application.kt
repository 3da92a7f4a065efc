package com.melberen.common

import android.app.Application
import android.content.Context
import com.melberen.common.utils.ActivityHolder
import com.melberen.common.utils.LogConfig
import com.melberen.common.utils.log

/**
 * The app's common library: the process-wide application, set once by [initApplication] before
 * anything here is used.
 */
private var appInstance: Application? = null

fun initApplication(application: Application) {
    if (appInstance === application) return
    appInstance = application
    ActivityHolder.attach(application)
}

/**
 * Log settings: [debug] also prints debug lines, [logTag] prefixes every tag, and log files live
 * in [logDir] (the app's files/log when empty) for [logKeepDays] days.
 */
fun initConfig(debug: Boolean, logKeepDays: Int, logDir: String, logFilePrefix: String, logTag: String) {
    LogConfig.debug = debug
    LogConfig.keepDays = logKeepDays
    LogConfig.dir = logDir
    LogConfig.filePrefix = logFilePrefix
    LogConfig.tag = logTag
}

fun trimMemory(level: Int) {
    log("Application", "onTrimMemory level:$level")
}

fun application(): Application =
    appInstance ?: throw IllegalStateException("initApplication has not been called")

fun appContext(): Context = application().applicationContext
