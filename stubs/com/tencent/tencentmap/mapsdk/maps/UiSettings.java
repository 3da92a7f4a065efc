// Stand-in for the Tencent map SDK (not served with the members the app calls): the map's controls
// and gestures, kept as set.
package com.tencent.tencentmap.mapsdk.maps;

/**
 * These flags are only stored; this stub has no controls or gestures to follow them, unlike the
 * SDK, where they change the on-screen controls and how the map answers touches.
 */
public final class UiSettings {
    private boolean myLocationButton, compass, zoomControls, zoomGestures = true, rotateGestures = true,
            tiltGestures = true, scaleByMapCenter;
    private int logoPosition;

    public boolean isMyLocationButtonEnabled() {
        return myLocationButton;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public boolean isCompassEnabled() {
        return compass;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControls;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public boolean isZoomGesturesEnabled() {
        return zoomGestures;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }

    public boolean isRotateGesturesEnabled() {
        return rotateGestures;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public boolean isTiltGesturesEnabled() {
        return tiltGestures;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGestures = enabled;
    }

    public boolean isGestureScaleByMapCenter() {
        return scaleByMapCenter;
    }

    public void setGestureScaleByMapCenter(boolean enabled) {
        scaleByMapCenter = enabled;
    }

    public int getLogoPosition() {
        return logoPosition;
    }

    public void setLogoPosition(int position) {
        logoPosition = position;
    }
}
