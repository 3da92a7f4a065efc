// Stand-in for the Tencent NavX navigation UI (not served): the guidance layer's callbacks.
package com.tencent.navix.ui.api;

import android.graphics.Rect;

public interface NavigatorLayerViewDriveApi {
    interface ViewCallback {
        void onEnlargedMapUIShow(Rect rect);

        void onEnlargedMapUIHide();
    }
}
