// Stand-in for the Tencent OCR SDK (not served): hears the scan screen open and close.
package com.tencent.ocr.sdk.common;

import android.view.View;
import java.util.HashMap;

public interface OcrEventListener {
    void onMainViewCreate(View mainView);

    void onMainViewDestroy();

    void onEventParamMap(HashMap<String, Object> paramMap);
}
