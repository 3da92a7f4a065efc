// Stand-in for the Tencent NavX navigation SDK (not served): what every navigator offers.
package com.tencent.navix.api;

import com.tencent.navix.api.layer.NavigatorLayerRoot;
import com.tencent.navix.api.model.NavDayNightMode;
import com.tencent.navix.api.observer.SimpleNavigatorDriveObserver;
import com.tencent.navix.api.tts.NavigatorTTSPlayer;

public interface Navigator {
    void bindView(NavigatorLayerRoot view);

    void unbindView(NavigatorLayerRoot view);

    void setTTSPlayer(NavigatorTTSPlayer player);

    void registerObserver(SimpleNavigatorDriveObserver observer);

    void unregisterObserver(SimpleNavigatorDriveObserver observer);

    void setDayNightMode(NavDayNightMode mode);
}
