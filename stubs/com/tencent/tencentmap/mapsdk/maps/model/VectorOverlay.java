// Stand-in for the Tencent map SDK (not served with the members the app calls): a data layer.
package com.tencent.tencentmap.mapsdk.maps.model;

public class VectorOverlay extends Overlay {
    protected VectorOverlay(String id, Runnable onRemove) {
        super(id, onRemove);
    }
}
