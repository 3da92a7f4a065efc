// Stand-in for the mPaaS scan SDK (com.alipay.android.phone.scancode.export): starts the full-screen
// scan screen (MPScanActivity) and keeps the callback that hears its result.
package com.alipay.android.phone.scancode.export.adapter;

import android.app.Activity;
import android.content.Intent;

import com.alipay.android.phone.scancode.export.ScanRequest;

public final class MPScan {
    private static MPScanCallbackAdapter pending;

    private MPScan() {
    }

    public static void startMPaasScanFullScreenActivity(Activity activity, ScanRequest request, MPScanCallbackAdapter callback) {
        pending = callback;
        activity.startActivity(new Intent(activity, MPScanActivity.class));
    }

    /** The callback of the scan that was started last; each is handed out once. */
    static MPScanCallbackAdapter takeCallback() {
        MPScanCallbackAdapter callback = pending;
        pending = null;
        return callback;
    }
}
