// Stand-in for the Tencent NavX navigation SDK (not served): a placeholder that inflate() replaces
// with a driving navigation map view in its parent, at its place and size.
package com.tencent.navix.api.layer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class NavigatorViewStub extends View {
    private NavigatorLayerRoot navigatorView;

    public NavigatorViewStub(Context context) {
        super(context);
    }

    public NavigatorLayerRoot inflate() {
        if (navigatorView != null) {
            return navigatorView;
        }
        navigatorView = new NavigatorLayerRootDrive(getContext());
        navigatorView.setId(getId());
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            int index = parent.indexOfChild(this);
            parent.removeViewInLayout(this);
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params != null) {
                parent.addView(navigatorView, index, params);
            } else {
                parent.addView(navigatorView, index);
            }
        }
        return navigatorView;
    }

    public NavigatorLayerRoot getNavigatorView() {
        return navigatorView;
    }
}
