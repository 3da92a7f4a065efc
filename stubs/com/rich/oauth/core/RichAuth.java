// Stand-in for the one-key phone login SDK (a sign-in service, not served). Init keeps the app key;
// the carrier comes from the SIM's operator code. There is no number-auth server here, so pre-login
// and the auth page's login answer a failure ({"code", "msg"} as JSON) and no token is ever granted.
package com.rich.oauth.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import com.rich.oauth.callback.InitCallback;
import com.rich.oauth.callback.PreLoginCallback;
import com.rich.oauth.callback.TokenCallback;
import org.json.JSONException;
import org.json.JSONObject;

public class RichAuth {
    static final int INIT_FAILED = 1;
    static final int NOT_INITIALISED = 2;
    static final int NO_AUTH_SERVER = 3;

    private static final RichAuth INSTANCE = new RichAuth();

    private String appKey;
    /** The auth page being shown, read by AuthPageActivity. */
    UIConfigBuild pageConfig;
    TokenCallback pageCallback;

    public static RichAuth getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appKey, InitCallback callback, int timeoutMillis) {
        this.appKey = TextUtils.isEmpty(appKey) ? null : appKey;
        if (this.appKey == null) {
            callback.onInitFailure(error(INIT_FAILED, "app key is empty"));
        } else {
            callback.onInitSuccess();
        }
    }

    public void preLogin(Activity activity, PreLoginCallback callback) {
        callback.onPreLoginFailure(appKey == null ? error(NOT_INITIALISED, "not initialised")
                : error(NO_AUTH_SERVER, "no number-auth server"));
    }

    /** Opens the auth page built from the config; its login button reports to the callback. */
    public void login(Activity activity, TokenCallback callback, UIConfigBuild config) {
        if (appKey == null) {
            callback.onTokenFailureResult(error(NOT_INITIALISED, "not initialised"));
            return;
        }
        pageConfig = config;
        pageCallback = callback;
        activity.startActivity(new Intent(activity, AuthPageActivity.class));
    }

    /** "1" China Mobile, "2" China Unicom, "3" China Telecom, "0" any other or no SIM. */
    public String getOperatorType(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephony == null ? null : telephony.getSimOperator();
        if (operator == null) {
            return "0";
        }
        switch (operator) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return "1";
            case "46001": case "46006": case "46009":
                return "2";
            case "46003": case "46005": case "46011":
                return "3";
            default:
                return "0";
        }
    }

    static String error(int code, String message) {
        try {
            return new JSONObject().put("code", code).put("msg", message).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
