// Stand-in for the Tencent map SDK (not served with the members the app calls): what a data layer
// (such as a heat map) is built from.
package com.tencent.tencentmap.mapsdk.maps.model;

public abstract class VectorOverlayProvider {
    /** The overlay this provider draws, with the id the map gives it. */
    public abstract VectorOverlay create(String id, Runnable onRemove);
}
