// Stand-in for the Baidu face SDK (not served), under the short generated names the app calls:
// a face detection module. Unlicensed, it keeps its settings and analyses no frame.
package com.baidu.idl.face.platform;

import android.graphics.Rect;

public class d_2 {
    private int degree;
    private boolean enabled;
    private Rect srcRect;
    private Rect cropRect;
    private e_2 listener;

    public void a(int degree) {
        this.degree = degree;
    }

    /** A camera frame (NV21). */
    public void b(byte[] frame) {
    }

    public void c(boolean enabled) {
        this.enabled = enabled;
    }

    public void d(Rect srcRect, Rect cropRect, e_2 listener) {
        this.srcRect = srcRect;
        this.cropRect = cropRect;
        this.listener = listener;
    }

    public void reset() {
        listener = null;
    }
}
