// Stand-in for the Tencent map SDK (not served with the members the app calls): what every map
// overlay has, an id and remove().
package com.tencent.tencentmap.mapsdk.maps.model;

public abstract class Overlay {
    private final String id;
    private final Runnable onRemove;
    private boolean removed;

    protected Overlay(String id, Runnable onRemove) {
        this.id = id;
        this.onRemove = onRemove;
    }

    public String getId() {
        return id;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void remove() {
        if (!removed) {
            removed = true;
            onRemove.run();
        }
    }
}
