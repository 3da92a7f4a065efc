// Stand-in for the mPaaS scan SDK (com.alipay.android.phone.scancode.export): hears a scan's end.
package com.alipay.android.phone.scancode.export.adapter;

import android.content.Context;

public abstract class MPScanCallbackAdapter {
    /**
     * Called on the scan screen ([context]) with what was decoded, or a null result when the user
     * left without one. Returns true when it has dealt with the screen; else the screen closes.
     */
    public boolean onScanFinish(Context context, MPScanResult result, MPScanStarter starter) {
        return false;
    }
}
