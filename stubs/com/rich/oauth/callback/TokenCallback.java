// Stand-in for the one-key phone login SDK (a sign-in service, not served): what the auth page reports.
package com.rich.oauth.callback;

import android.content.Context;
import org.json.JSONObject;

public interface TokenCallback {
    void onTokenSuccessResult(String token, String carrier);

    void onTokenFailureResult(String error);

    void onCheckboxChecked(Context context, JSONObject jsonObject);

    void onBackPressedListener();

    void onOtherLoginWayResult();

    void onLoginClickComplete(Context context, JSONObject data);

    void onLoginClickStart(Context context, JSONObject data);
}
