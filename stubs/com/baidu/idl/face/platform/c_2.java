// Stand-in for the Baidu face SDK (not served), under the short generated names the app calls:
// the SDK's manager. Its licence check always refuses: no licence server is reached and no key is
// made, so the SDK stays unlicensed and the detection modules it hands out analyse no frame.
package com.baidu.idl.face.platform;

import android.content.Context;
import callback.InitCallback;

public class c_2 {
    public static final int ERROR_LICENSE = 11;
    private static final c_2 INSTANCE = new c_2();
    private FaceConfig faceConfig = new FaceConfig();

    public static c_2 n() {
        return INSTANCE;
    }

    public static c_2 getInstance() {
        return INSTANCE;
    }

    /** Licence check of the given licence id and file: refused. */
    public void t(Context context, String licenseId, String licensePath, InitCallback callback) {
        callback.onError(ERROR_LICENSE, "License refused: " + licenseId + " (" + licensePath + ")");
    }

    public FaceConfig l() {
        return faceConfig;
    }

    public FaceConfig getFaceConfig() {
        return faceConfig;
    }

    public void A(FaceConfig config) {
        faceConfig = config;
    }

    /** A face detection module. */
    public d_2 k() {
        return new d_2();
    }

    /** A liveness (action) detection module reporting to the given view callback. */
    public f_2 o(h_2 viewCallback) {
        return new f_2(viewCallback);
    }
}
