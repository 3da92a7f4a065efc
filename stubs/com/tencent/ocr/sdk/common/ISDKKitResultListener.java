// Stand-in for the Tencent OCR SDK (not served): hears how a scan ended.
package com.tencent.ocr.sdk.common;

public interface ISDKKitResultListener {
    void onProcessFailed(String errorCode, String message);

    void onProcessSucceed(String imageBase64);
}
