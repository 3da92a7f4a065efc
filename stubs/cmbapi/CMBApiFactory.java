// Stand-in for the CMB (China Merchants Bank) one-net pay SDK (cmbapi, not served): makes the API
// object an activity pays through.
package cmbapi;

import android.app.Activity;

public final class CMBApiFactory {
    private CMBApiFactory() {
    }

    public static CMBApi createCMBAPI(Activity activity, String appId) {
        return new CMBApi(activity, appId);
    }
}
