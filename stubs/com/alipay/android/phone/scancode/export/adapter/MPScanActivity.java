// Stand-in for the mPaaS scan SDK (com.alipay.android.phone.scancode.export): the full-screen scan
// screen. It stands for a camera device and its decoder: no camera is opened, and the decoded text
// is what is handed to onCodeDecoded. Leaving with Back ends the scan with no result.
package com.alipay.android.phone.scancode.export.adapter;

import android.app.Activity;
import android.os.Bundle;

public class MPScanActivity extends Activity implements MPScanStarter {
    private MPScanCallbackAdapter callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callback = MPScan.takeCallback();
    }

    /** The decoder read [text] from the camera. */
    public void onCodeDecoded(String text) {
        finishScan(new MPScanResult(text));
    }

    @Override
    public void onBackPressed() {
        finishScan(null);
    }

    private void finishScan(MPScanResult result) {
        MPScanCallbackAdapter current = callback;
        callback = null;
        if (current == null || !current.onScanFinish(this, result, this)) {
            finish();
        }
    }
}
