// Stand-in for the CMB one-net pay SDK (cmbapi, not served). There is no bank app or bank server
// here: a request is kept as the last one sent, and no payment is made. The bank's answer comes
// back in the intent that reopens the app's return page (extras "respcode", "respmsg"); an intent
// without one answers unpaid (-1).
package cmbapi;

import android.app.Activity;
import android.content.Intent;

public class CMBApi {
    private static CMBRequest lastRequest;
    private final String appId;

    CMBApi(Activity activity, String appId) {
        this.appId = appId;
    }

    public boolean sendReq(CMBRequest request) {
        lastRequest = request;
        return appId != null && !appId.isEmpty();
    }

    public void handleIntent(Intent intent, CMBEventHandler handler) {
        CMBResponse response = new CMBResponse();
        response.respCode = intent == null ? -1 : intent.getIntExtra("respcode", -1);
        response.respMsg = intent == null ? null : intent.getStringExtra("respmsg");
        if (response.respMsg == null) {
            response.respMsg = response.respCode == 0 ? "paid" : "not paid";
        }
        handler.onResp(response);
    }

    /** The last request an app sent to the bank, or null. */
    public static CMBRequest getLastRequest() {
        return lastRequest;
    }
}
