/*
 * Background task that asks AuthCore for a mobileAuth request using the stored appId and
 * appSecret, with the outcome delivered through listener.
 */
package rich;

import android.content.Context;

import app.oauth.RequestParams;
import app.oauth.ResponseCallback;

/**
 * AccessCode获取方式控制类
 */

public class MobileAuthTask extends TaskRunner.BaseTask {

    public final AuthCore authCore;
    public final RequestParams request;
    public final String appId;
    public final String appSecret;
    public final ResponseCallback listener;

    public MobileAuthTask(AuthCore authCore, Context context, RequestParams info, RequestParams request, String appId, String appSecret, ResponseCallback listener) {
        super(context, info);
        this.authCore = authCore;
        this.request = request;
        this.appId = appId;
        this.appSecret = appSecret;
        this.listener = listener;
    }


    /**
     * release runs only when requestAuth returns true.
     */
    @Override
    public void run() {
        if (authCore.requestAuth(request, appId, appSecret, "mobileAuth",
                0, listener)) {
            AuthCore.release(authCore, request);
        }
    }
}
