// Stand-in for the mPaaS scan SDK (com.alipay.android.phone.scancode.export): the screen that ran a
// scan, handed to the callback with the result.
package com.alipay.android.phone.scancode.export.adapter;

public interface MPScanStarter {
}
