// Stand-in for the mPaaS scan SDK (com.alipay.android.phone.scancode.export): a scan request, with
// the SDK's defaults (the app sets nothing on it).
package com.alipay.android.phone.scancode.export;

public class ScanRequest {
}
