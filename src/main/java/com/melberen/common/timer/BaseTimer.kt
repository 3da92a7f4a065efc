package com.melberen.common.timer

import java.util.Timer
import java.util.TimerTask

/**
 * Calls [onTick] once a second on its own daemon thread from [start] on, with the time of the
 * tick in milliseconds.
 */
open class BaseTimer {
    private var timer: Timer? = null

    open fun onTick(execTime: Long) {}

    @Synchronized
    fun start() {
        if (timer != null) return
        timer = Timer(javaClass.simpleName, true).apply {
            scheduleAtFixedRate(object : TimerTask() {
                override fun run() = onTick(System.currentTimeMillis())
            }, 1000L, 1000L)
        }
    }
}
