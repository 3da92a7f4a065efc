// Stand-in for the Tencent NavX navigation SDK (not served): the driving navigation map view.
package com.tencent.navix.api.layer;

import android.content.Context;

public class NavigatorLayerRootDrive extends NavigatorLayerRoot {
    public NavigatorLayerRootDrive(Context context) {
        super(context);
    }
}
