// Stand-in for the Baidu face SDK (not served), under the short generated names the app calls:
// a liveness detection module. Unlicensed, it keeps its settings and the actions asked for, and
// analyses no frame.
package com.baidu.idl.face.platform;

import android.graphics.Rect;
import java.util.ArrayList;
import java.util.List;

public class f_2 {
    private int degree;
    private boolean enabled;
    private final List<LivenessTypeEnum> actions = new ArrayList<>();
    private Rect srcRect;
    private Rect cropRect;
    private g_2 listener;
    private final h_2 viewCallback;

    f_2(h_2 viewCallback) {
        this.viewCallback = viewCallback;
    }

    public void a(int degree) {
        this.degree = degree;
    }

    public void b(boolean enabled) {
        this.enabled = enabled;
    }

    /** Starts asking for the given actions within the crop region. */
    public void c(List<LivenessTypeEnum> actions, Rect srcRect, Rect cropRect, g_2 listener) {
        this.actions.clear();
        this.actions.addAll(actions);
        this.srcRect = srcRect;
        this.cropRect = cropRect;
        this.listener = listener;
    }

    /** A camera frame (NV21). */
    public void d(byte[] frame) {
    }

    public void reset() {
        actions.clear();
        listener = null;
    }
}
