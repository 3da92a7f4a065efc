/*
 * Shares one receiver among any number of listeners, through the single instance from getInstance,
 * for clock ticks and time or time-zone changes. The system registration follows the listener set:
 * the first register adds it, and the unregister that empties the set removes it. Each broadcast
 * calls every listener in the order they were added.
 */
package com.briletia.driver.map.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/**
 * Hears the clock (each minute, and time or time-zone changes) for its listeners; it is registered
 * with the system while it has any.
 */
class TimeBroadcastReceiver private constructor() : BroadcastReceiver() {
    private val listeners = LinkedHashSet<TimeChangeListener>()

    fun register(context: Context, listener: TimeChangeListener) {
        if (listeners.isEmpty()) {
            context.applicationContext.registerReceiver(this, IntentFilter().apply {
                addAction(Intent.ACTION_TIME_TICK)
                addAction(Intent.ACTION_TIME_CHANGED)
                addAction(Intent.ACTION_TIMEZONE_CHANGED)
            })
        }
        listeners.add(listener)
    }

    fun unregister(context: Context, listener: TimeChangeListener) {
        // Removing a listener that was never added changes nothing and leaves the registration in
        // place.
        if (listeners.remove(listener) && listeners.isEmpty()) {
            context.applicationContext.unregisterReceiver(this)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // A copy is walked so that a listener may unregister itself inside its callback.
        listeners.toList().forEach { it.onTimeChange() }
    }

    interface TimeChangeListener {
        fun onTimeChange()
    }

    companion object {
        private val instance = TimeBroadcastReceiver()

        @JvmStatic
        fun getInstance(): TimeBroadcastReceiver = instance
    }
}
