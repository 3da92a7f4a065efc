// Stand-in for the one-key phone login SDK (a sign-in service, not served): its auth page. Shows the
// app's content view, the login button and the privacy clause from the UIConfigBuild; with the clause
// ticked, the login button reports the click and then the token failure (no number-auth server here).
package com.rich.oauth.core;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import com.rich.oauth.callback.TokenCallback;
import org.json.JSONObject;

public class AuthPageActivity extends Activity {
    private TokenCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UIConfigBuild config = RichAuth.getInstance().pageConfig;
        callback = RichAuth.getInstance().pageCallback;
        if (config == null || callback == null) {
            finish();
            return;
        }
        float dp = getResources().getDisplayMetrics().density;
        FrameLayout root = new FrameLayout(this);
        if (config.authContentView != null) {
            if (config.authContentView.getParent() != null) {
                ((ViewGroup) config.authContentView.getParent()).removeView(config.authContentView);
            }
            root.addView(config.authContentView);
        }

        CheckBox privacy = new CheckBox(this);
        privacy.setText(config.privacyContentText == null ? "" : config.privacyContentText.replace("$$", ""));
        privacy.setChecked(config.protocolSelected);
        privacy.setOnCheckedChangeListener((view, checked) -> {
            if (checked) {
                callback.onCheckboxChecked(this, new JSONObject());
            }
        });
        FrameLayout.LayoutParams privacyParams = new FrameLayout.LayoutParams(-1, -2);
        privacyParams.setMargins((int) (config.privacyMarginLeft * dp), (int) (config.privacyOffsetY * dp),
                (int) (config.privacyMarginRight * dp), 0);
        root.addView(privacy, privacyParams);

        Button login = new Button(this);
        login.setText(config.loginBtnText);
        login.setTextColor(config.loginBtnTextColor);
        login.setTextSize(config.loginBtnTextSize);
        if (config.loginBtnBg != 0) {
            login.setBackgroundResource(config.loginBtnBg);
        }
        login.setOnClickListener(view -> {
            if (!privacy.isChecked()) {
                return;
            }
            callback.onLoginClickStart(this, new JSONObject());
            callback.onTokenFailureResult(RichAuth.error(RichAuth.NO_AUTH_SERVER, "no number-auth server"));
        });
        FrameLayout.LayoutParams loginParams = new FrameLayout.LayoutParams(-1, (int) (config.loginBtnHight * dp));
        loginParams.setMargins((int) (config.logBtnMarginLeft * dp), (int) (config.logBtnOffsetY * dp),
                (int) (config.logBtnMarginRight * dp), 0);
        root.addView(login, loginParams);
        setContentView(root);
    }

    @Override
    public void onBackPressed() {
        if (callback != null) {
            callback.onBackPressedListener();
        }
        super.onBackPressed();
    }
}
