// Stand-in for the SIP call SDK core (not served): a call server and the phone's audio device,
// with no network. A session signs in with complete account data; a call to a dialable number
// goes through trying and ringing, and the callee answers after RING_MILLIS; a number that is not
// dialable is not found (404); hanging up ends an answered call with 200 and cancels an unanswered
// one (487). States reach the listener on the main thread: 1 trying, 3 ringing, 4 connecting,
// 5 answered, 6 ended, 7 failed.
package cn.evdelin.service.manager;

import android.os.Handler;
import android.os.Looper;
import cn.evdelin.service.manager.bean.InitParamsBean;

public class VCallManager {
    static final long RING_MILLIS = 3000;
    private static final VCallManager INSTANCE = new VCallManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private IVCallCallListener listener;
    private boolean initState;
    private int nextCallId = 1;
    private String callId;
    private boolean answered;
    private boolean muted;

    public static VCallManager getInstance() {
        return INSTANCE;
    }

    public boolean getInitState() {
        return initState;
    }

    public boolean isConnection() {
        return callId != null && answered;
    }

    public void init(InitParamsBean params) {
        initState = params != null && params.complete();
        if (!initState) {
            report(null, 7, 400, "Bad Request");
        }
    }

    public void setPhoneListener(IVCallCallListener listener) {
        this.listener = listener;
    }

    public void removePhoneListener() {
        listener = null;
    }

    public void makeCallDirect(String number, String extra) {
        if (!initState || callId != null) {
            report(null, 7, initState ? 486 : 401, initState ? "Busy Here" : "Unauthorized");
            return;
        }
        String id = String.valueOf(nextCallId++);
        if (number == null || !number.matches("\\+?[0-9]{3,20}")) {
            report(id, 7, 404, "Not Found");
            return;
        }
        callId = id;
        answered = false;
        muted = false;
        report(id, 1, 100, "Trying");
        report(id, 3, 180, "Ringing");
        main.post(() -> {
            if (listener != null && id.equals(callId)) {
                listener.onCalledRing(id, System.currentTimeMillis());
            }
        });
        main.postDelayed(answer, RING_MILLIS);
    }

    private final Runnable answer = () -> {
        if (callId != null) {
            answered = true;
            report(callId, 4, 200, "OK");
            report(callId, 5, 200, "OK");
        }
    };

    public void hangUp() {
        if (callId == null) {
            return;
        }
        main.removeCallbacks(answer);
        report(callId, 6, answered ? 200 : 487, answered ? "OK" : "Request Terminated");
        callId = null;
        answered = false;
    }

    public void mute() {
        muted = true;
    }

    public void unMute() {
        muted = false;
    }

    public void release() {
        main.removeCallbacks(answer);
        callId = null;
        answered = false;
        initState = false;
    }

    private void report(String id, int state, int statusCode, String status) {
        main.post(() -> {
            if (listener != null) {
                listener.onCallState(id, state, statusCode, status, null);
            }
        });
    }
}
