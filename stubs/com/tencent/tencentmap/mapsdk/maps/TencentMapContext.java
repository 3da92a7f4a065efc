// Stand-in for the Tencent map SDK (not served with the members the app calls): makes marker
// animations.
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.Animation;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public final class TencentMapContext {
    public Animation createTranslateAnimation(LatLng target) {
        return new Animation.Translate(target);
    }

    public Animation createScaleAnimation(float fromX, float toX, float fromY, float toY) {
        return new Animation.Scale(fromX, toX, fromY, toY);
    }
}
