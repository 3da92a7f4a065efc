// Stand-in for the Tencent map SDK (not served with the members the app calls).
package com.tencent.tencentmap.mapsdk.maps.model;

public interface AnimationListener {
    void onAnimationStart();

    void onAnimationEnd();
}
