package com.briletia.t3_route_audio_monitor.audio.utils

import android.content.Context
import android.telephony.TelephonyManager
import com.briletia.t3_route_audio_monitor.audio.AudioRecorderManager

/**
 * Watches phone calls while an order is recorded: a call takes the microphone, so when it ends
 * the order's recording is restarted.
 */
class PhoneStateListener : android.telephony.PhoneStateListener() {
    private var lastState = TelephonyManager.CALL_STATE_IDLE

    fun register(context: Context) {
        telephony(context).listen(this, LISTEN_CALL_STATE)
    }

    fun unregister(context: Context) {
        telephony(context).listen(this, LISTEN_NONE)
    }

    @Deprecated("Deprecated in Java")
    override fun onCallStateChanged(state: Int, phoneNumber: String?) {
        if (state == TelephonyManager.CALL_STATE_IDLE && lastState != TelephonyManager.CALL_STATE_IDLE) {
            AudioRecorderManager.restartRecord()
        }
        lastState = state
    }

    private fun telephony(context: Context) =
        context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
}
