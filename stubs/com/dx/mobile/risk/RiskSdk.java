// Stand-in for the DingXiang risk SDK's set-up entry (com.dx.mobile.risk.RiskSdk). The stand-in
// collects no private data, so the allow-list of private items is only accepted.
package com.dx.mobile.risk;

import android.content.Context;

public final class RiskSdk {
    private static final RiskSdk INSTANCE = new RiskSdk();

    private RiskSdk() {
    }

    public static RiskSdk setupInstance(Context context) {
        DXRisk.setup(context);
        return INSTANCE;
    }

    public void setAllowPrivacyList(long privacyItems) {
    }
}
