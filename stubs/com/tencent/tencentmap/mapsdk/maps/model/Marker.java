// Stand-in for the Tencent map SDK (not served with the members the app calls): a marker on a
// TencentMap. It keeps what is set and hands it back; remove() takes it off its map.
package com.tencent.tencentmap.mapsdk.maps.model;

public final class Marker extends Overlay {
    private LatLng position;
    private float rotation;
    private String title;
    private int zIndex;
    private float anchorU, anchorV;
    private boolean visible, clickable = true, draggable, infoWindowEnable, infoWindowShown;
    private BitmapDescriptor icon;
    private Animation animation;
    float scaleX = 1f, scaleY = 1f;

    public Marker(String id, MarkerOptions options, Runnable onRemove) {
        super(id, onRemove);
        position = options.position;
        title = options.title;
        zIndex = (int) options.zIndex;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
        visible = options.visible;
        draggable = options.draggable;
        infoWindowEnable = options.infoWindowEnable;
        icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getZIndex() {
        return zIndex;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public void setAnchor(float u, float v) {
        anchorU = u;
        anchorV = v;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void setInfoWindowEnable(boolean enable) {
        infoWindowEnable = enable;
        if (!enable) {
            infoWindowShown = false;
        }
    }

    public void showInfoWindow() {
        infoWindowShown = infoWindowEnable && visible;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    public boolean startAnimation() {
        if (animation == null) {
            return false;
        }
        animation.run(this);
        return true;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }
}
