// Stand-in for the Tencent map SDK (not served with the members the app calls): a camera change,
// worked out against the map it is applied to.
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Change {
        CameraPosition apply(TencentMap map, CameraPosition current);
    }

    final Change change;

    CameraUpdate(Change change) {
        this.change = change;
    }
}
