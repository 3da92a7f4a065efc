// Stand-in for the Tencent map SDK (not served with the members the app calls): how a map view draws.
package com.tencent.tencentmap.mapsdk.maps.model;

public enum MapViewType {
    SurfaceView, TextureView
}
