/*
 * Turns each battery-change broadcast into a whole percentage and a charging flag for one
 * listener. register and unregister go through the application context, so the receiver is not
 * tied to one activity. The listener can be replaced or cleared at any time, and while none is set
 * each broadcast is dropped.
 */
package com.briletia.driver.map.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager

/** Reports the battery level (percent) and whether it is charging, on each battery change. */
class StatusBarBatteryStateReceiver : BroadcastReceiver() {
    private var listener: BatteryStateListener? = null

    fun setListener(listener: BatteryStateListener?) {
        this.listener = listener
    }

    fun register(context: Context) {
        context.applicationContext.registerReceiver(this, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
    }

    fun unregister(context: Context) {
        context.applicationContext.unregisterReceiver(this)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // A missing, zero or negative scale falls back to 100, so the division below never divides
        // by zero.
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100).takeIf { it > 0 } ?: 100
        // Integer percent, truncated: for example, level 45 on scale 50 gives 90.
        val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / scale
        val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN)
        // A full battery counts as charging.
        if (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL) {
            listener?.onBatteryCharging(level)
        } else {
            listener?.onBatteryNormal(level)
        }
    }

    interface BatteryStateListener {
        fun onBatteryCharging(level: Int)
        fun onBatteryNormal(level: Int)
    }
}
