// Stand-in for the Tencent NavX navigation UI (not served): the guidance widgets layer (no drawing);
// it keeps its configs and tells its callbacks when the junction close-up hides.
package com.tencent.navix.ui;

import android.content.Context;
import android.widget.FrameLayout;
import com.tencent.navix.ui.api.NavigatorLayerViewDriveApi;
import com.tencent.navix.ui.api.config.EnlargedMapUIConfig;
import com.tencent.navix.ui.api.config.UIComponentConfig;
import java.util.ArrayList;
import java.util.List;

public class NavigatorLayerViewDrive extends FrameLayout implements NavigatorLayerViewDriveApi {
    private final List<ViewCallback> callbacks = new ArrayList<>();
    private UIComponentConfig uiComponentConfig;
    private EnlargedMapUIConfig enlargedMapUIConfig;

    public NavigatorLayerViewDrive(Context context) {
        super(context);
    }

    public void setUIComponentConfig(UIComponentConfig config) {
        uiComponentConfig = config;
    }

    public UIComponentConfig getUIComponentConfig() {
        return uiComponentConfig;
    }

    public void setEnlargedMapUIConfig(EnlargedMapUIConfig config) {
        enlargedMapUIConfig = config;
    }

    public void addViewCallback(ViewCallback callback) {
        callbacks.add(callback);
    }

    public void removeViewCallback(ViewCallback callback) {
        callbacks.remove(callback);
    }

    public void onHideEnlargedMap() {
        for (ViewCallback callback : new ArrayList<>(callbacks)) {
            callback.onEnlargedMapUIHide();
        }
    }
}
