// Stand-in for zoloz's security-info manager (com.alipay.zoloz.toyger.SgomInfoManager), part of the
// native face engine that is not here: it keeps the last stage code and data it was handed.
package com.alipay.zoloz.toyger;

import java.util.Map;

public final class SgomInfoManager {
    private static int stage;
    private static Map<String, Object> info;

    private SgomInfoManager() {
    }

    public static synchronized void updateSgomInfo(int stageCode, Map<String, Object> data) {
        stage = stageCode;
        info = data;
    }
}
