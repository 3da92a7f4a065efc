// Stand-in for the Tencent OCR SDK (not served): the SDK, a camera scan screen that reads a document
// and hands back its picture. Its licence-file check always refuses (no key is made): a start
// reports a missing licence file, or the refusal of the one there is, to the result listener on the
// main thread, and no scan screen opens.
package com.tencent.ocr.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.io.IOException;
import java.io.InputStream;

public class OcrSDKKit {
    public static final String NOT_INITIALIZED = "OCR_NOT_INITIALIZED";
    public static final String LICENSE_FILE_NOT_FOUND = "OCR_LICENSE_FILE_NOT_FOUND";
    public static final String LICENSE_REFUSED = "OCR_LICENSE_REFUSED";
    private static final OcrSDKKit INSTANCE = new OcrSDKKit();

    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;
    private OcrSDKConfig config;
    private OcrEventListener eventListener;

    public static OcrSDKKit getInstance() {
        return INSTANCE;
    }

    public void initWithConfig(Context context, OcrSDKConfig config) {
        this.context = context.getApplicationContext();
        this.config = config;
    }

    public void setOcrEventListener(OcrEventListener listener) {
        eventListener = listener;
    }

    public void startProcessOcrBaseImage(Activity activity, OcrType type, CustomConfigUi ui,
                                         ISDKKitResultListener listener) {
        String code;
        String message;
        if (config == null) {
            code = NOT_INITIALIZED;
            message = "initWithConfig was not called";
        } else {
            try (InputStream licence = context.getAssets().open(String.valueOf(config.licenseFile))) {
                code = LICENSE_REFUSED;
                message = "licence " + config.licenseFile + " refused";
            } catch (IOException e) {
                code = LICENSE_FILE_NOT_FOUND;
                message = "no licence file " + config.licenseFile;
            }
        }
        String failedCode = code;
        String failedMessage = message;
        main.post(() -> listener.onProcessFailed(failedCode, failedMessage));
    }

    public void release() {
        config = null;
        eventListener = null;
    }
}
