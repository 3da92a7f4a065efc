/*
 * Turns TelephonyManager call-state events into string call states for a single StateCallback.
 * startListening and stopListening toggle registration and return false when it is already in the
 * requested state. onCallStateChanged drops the first event it ever receives, then maps IDLE,
 * RINGING and OFFHOOK to CallStateEnum values, using the previous state to tell an answered
 * incoming call from an outgoing one.
 */
package app.call;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.example.t3go.component_call.call.CallStateEnum;

/**
 * 首次调用 TelephonyManager.listen 注册监听后会立即收到一个监听事件，该事件被跳过。
 */
public class PhoneCallStateListener extends PhoneStateListener {

    private boolean listening = false;
    /**
     * Set once and never reset, so only the first event after construction is skipped, not the
     * first one after each later startListening.
     */
    private boolean firstEventSkipped = false;
    /**
     * Starts at IDLE, so an OFFHOOK with no RINGING before it is reported as OUTGOING.
     */
    private int lastState = TelephonyManager.CALL_STATE_IDLE;

    private TelephonyManager telephonyManager = null;
    private StateCallback callback = null;

    public interface StateCallback {
        void onStateChanged(String voiceCallStateType, String phone);
    }

    public void setCallback(StateCallback callback) {
        this.callback = callback;
    }

    public PhoneCallStateListener(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public boolean startListening() {
        if (listening) return false;

        listening = true;
        telephonyManager.listen(this, PhoneStateListener.LISTEN_CALL_STATE);
        return true;
    }

    public boolean stopListening() {
        if (listening == false) return false;

        listening = false;
        telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
        return true;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        if (firstEventSkipped == false) {
            firstEventSkipped = true;
            return;
        }

        switch (state) {
            // 挂断
            case TelephonyManager.CALL_STATE_IDLE:
                // lastState is updated even when no callback is set, so the next OFFHOOK is still
                // classified correctly.
                if (null != callback) {
                    // Every return to IDLE reports ENDED_UN_CONNECT, whether or not the call had
                    // been picked up.
                    callback.onStateChanged(CallStateEnum.ENDED_UN_CONNECT.getState(), incomingNumber);
                }
                lastState = state;
                break;
            // 接听
            case TelephonyManager.CALL_STATE_OFFHOOK:
                if (null != callback) {
                    // Example: RINGING then OFFHOOK reports CONNECTED; IDLE then OFFHOOK reports
                    // OUTGOING.
                    callback.onStateChanged((lastState == TelephonyManager.CALL_STATE_RINGING ? CallStateEnum.CONNECTED : CallStateEnum.OUTGOING).getState(), incomingNumber);
                }
                lastState = state;
                break;
            // 来电
            case TelephonyManager.CALL_STATE_RINGING:
                if (null != callback) {
                    callback.onStateChanged(CallStateEnum.INGOING.getState(), incomingNumber);
                }
                lastState = state;
                break;
        }
    }
}
