/*
 * Draws the vehicle on an AMap map with three flat markers: a visible car icon, a direction icon,
 * and a hidden marker that keeps the car's real geographic position and rotation. draw() creates
 * the markers lazily and converts the coordinates to a map geo point. When locked, it turns the
 * camera so the car stays at a fixed screen fraction; when unlocked, it places the markers on the
 * map. It also redraws a line to the end point. setCarLock, setCarPixelPosition and the two mode
 * setters read the hidden marker, so they do nothing useful until draw() has run once. Direction
 * mode 1 means north up, and enableSensor/setSensorBearing choose which bearing the camera
 * follows.
 */
package com.briletia.driver.map.navi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.autonavi.amap.mapcore.DPoint;
import com.autonavi.amap.mapcore.IPoint;
import com.autonavi.base.ae.gmap.GLMapState;
import com.briletia.driver.map.navi.GDCustomNaviView;
import com.briletia.driver.map.utils.DisplayUtils;
import com.briletia.driver.maplib.R;

import java.util.ArrayList;
import java.util.List;

public class CarOverlay {
    protected Context mContext;
    protected TextureMapView textureMapView;
    protected AMap aMap;
    protected GDCustomNaviView T3NaviView;
    protected Bitmap fourCornersBitmap;
    protected BitmapDescriptor fourCornersDescriptor;
    protected Marker fourCornersMarker;
    protected Bitmap carBitmap;
    protected BitmapDescriptor carDescriptor;
    protected Marker carMarker;

    /**
     * Never shown, but always updated in draw() to the true geo point and angle, so mode switches
     * can restore the car position even while the visible marker is pinned to screen pixels.
     */
    protected Marker unVisibleCarMarker;

    protected LatLng endPoint = null;
    /**
     * Reused for every head-line update: cleared and refilled with exactly two points, car then
     * end point.
     */
    protected List<LatLng> headLinePoints = new ArrayList<>(2);

    /**
     * Last bearing passed to draw(); always used for the icon rotation, and for the camera unless
     * the sensor is enabled.
     */
    protected float carBearing = 0;
    protected float sensorBearing = 0;

    /**
     * True by default: the camera follows the car and the car icon is held at the screen fraction
     * given by the navigation options.
     */
    protected boolean carLock = true;
    protected boolean carVisible = true;
    protected boolean fourCornersVisible = true;

    private Polyline headLine;
    private boolean sensorEnable = false;

    public CarOverlay(Context context, TextureMapView textureMapView, GDCustomNaviView customNaviView) {
        this.mContext = context;
        this.textureMapView = textureMapView;
        this.T3NaviView = customNaviView;
        aMap = textureMapView.getMap();

        fourCornersDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory
                .decodeResource(context.getResources(), R.drawable.navi_direction));

        carDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory
                .decodeResource(context.getResources(), R.drawable.caricon));
    }

    /**
     * 绘制车与终点间连线（车为中心点）
     *
     * @param geoPoint
     */
    private void drawHeadLine(IPoint geoPoint) {
        // A null end point removes any existing line, so setEndPoint(null) clears the line on the
        // next draw().
        if (endPoint != null) {
            DPoint dPoint = new DPoint();
            // Converts the internal geo point back to longitude/latitude; the LatLng constructor
            // takes latitude first, hence y before x.
            GLMapState.geo2LonLat(geoPoint.x, geoPoint.y, dPoint);
            LatLng originalPoint = new LatLng(dPoint.y, dPoint.x, false);
            if (headLine == null) {
                headLine = aMap.addPolyline(new PolylineOptions().add(originalPoint).add(endPoint).color(Color.parseColor("#FA5A5A"))
                        .width(DisplayUtils.dp2px(mContext, 3.0F)));
            } else {
                headLinePoints.clear();
                headLinePoints.add(originalPoint);
                headLinePoints.add(endPoint);
                headLine.setPoints(headLinePoints);
            }
        } else {
            if (headLine != null) {
                headLine.remove();
                headLine = null;
            }
        }
    }

    /**
     * Removes and nulls every marker and the line so the next draw() recreates them; the bitmap
     * descriptors are kept.
     */
    public final synchronized void destroy() {
        if (carMarker != null) {
            carMarker.remove();
            carMarker = null;
        }
        if (fourCornersMarker != null) {
            fourCornersMarker.remove();
            fourCornersMarker = null;
        }
        if (unVisibleCarMarker != null) {
            unVisibleCarMarker.remove();
            unVisibleCarMarker = null;
        }

        if (headLine != null) {
            headLine.remove();
            headLine = null;
        }
    }

    /**
     * Synchronized with destroy(). Any exception is caught and printed, so a failed frame leaves
     * the markers as they were instead of propagating.
     */
    public final synchronized void draw(double latitude, double longitude, float bearing) {
        try {
            // With no car descriptor, nothing is created or moved.
            if (carDescriptor == null)
                return;

            if (carMarker == null) {//方向箭头
                // The visible car takes the current carVisible flag, so a setOverlayVisible call
                // made before the first draw still applies.
                carMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                        .setFlat(true).zIndex(Integer.MAX_VALUE).icon(carDescriptor).visible(carVisible));
                carMarker.setClickable(false);
            }

            if (unVisibleCarMarker == null) {//车点marker
                // The hidden marker is created invisible and is not touched by setOverlayVisible.
                unVisibleCarMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                        .setFlat(true).visible(false).icon(carDescriptor));
                unVisibleCarMarker.setClickable(false);
            }

            if (fourCornersMarker == null) {//高德方向
                fourCornersMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                        .setFlat(true).zIndex(Integer.MAX_VALUE).icon(fourCornersDescriptor).visible(fourCornersVisible));
                fourCornersMarker.setClickable(false);
            }

            carBearing = bearing;
            // Pooled point; it is returned to the pool after the head line is drawn.
            IPoint geoPoint = IPoint.obtain();
            GLMapState.lonlat2Geo(longitude, latitude, geoPoint);
            if (carLock) {
                // 1: 正北朝上
                if (T3NaviView.getDirectionMode() == 1) {
                    // Mode 1 resets both bearing and tilt to 0 while centring on the car.
                    aMap.moveCamera(CameraUpdateFactory.changeBearingGeoCenter(0, geoPoint));
                    aMap.moveCamera(CameraUpdateFactory.changeTilt(0));
                } else {
                    // Other modes rotate the map to the sensor bearing when enabled, otherwise to
                    // the car bearing.
                    aMap.moveCamera(CameraUpdateFactory.changeBearingGeoCenter(sensorEnable ? sensorBearing : carBearing, geoPoint));
                }

                // Screen pixel from a fraction of the view size, e.g. width 1080 with mapCenterX
                // 0.5 gives x = 540.
                int posx = (int) (textureMapView.getWidth() * T3NaviView.getOptions().getMapCenterX());
                int posy = (int) (textureMapView.getHeight() * T3NaviView.getOptions().getMapCenterY());
                carMarker.setPositionByPixels(posx, posy);
                fourCornersMarker.setPositionByPixels(posx, posy);
            } else {
                // Unlocked: the camera is not moved and both icons sit on the geographic point.
                carMarker.setGeoPoint(geoPoint);
                fourCornersMarker.setGeoPoint(geoPoint);
            }
            carMarker.setFlat(true);

            // Rotation is stored as 360 minus the bearing, e.g. bearing 30 gives 330 and bearing 0
            // gives 360.
            carMarker.setRotateAngle(360 - carBearing);
            // The hidden marker is updated in both lock states, so it always holds the latest real
            // position and angle.
            unVisibleCarMarker.setGeoPoint(geoPoint);
            unVisibleCarMarker.setRotateAngle(360 - carBearing);

            // Runs after the markers are placed, so the line starts at the same point the car was
            // just drawn at.
            drawHeadLine(geoPoint);
            //回收资源
            geoPoint.recycle();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Only changes which bearing the camera uses in locked mode; the car icon always rotates by
     * carBearing.
     */
    public final void enableSensor(boolean enable) {
        this.sensorEnable = enable;
    }

    public final boolean isCarLock() {
        return carLock;
    }

    /**
     * Replaces the car icon on the existing visible and hidden markers; markers created later pick
     * up the new descriptor in draw(). The direction icon is unaffected.
     */
    public final void setCarBitmap(Bitmap carBitmap) {
        this.carBitmap = carBitmap;
        this.carDescriptor = BitmapDescriptorFactory.fromBitmap(carBitmap);
        if (carMarker != null && carDescriptor != null) {
            carMarker.setIcon(carDescriptor);
        }

        if (unVisibleCarMarker != null && carDescriptor != null) {
            unVisibleCarMarker.setIcon(carDescriptor);
        }
    }

    public final void setCarLock(boolean carLock) {
        // Stored before the early returns, so the flag still governs the next draw() even when the
        // markers don't exist yet.
        this.carLock = carLock;

        if (aMap == null) {
            return;
        }

        if (carMarker == null || fourCornersMarker == null || unVisibleCarMarker == null) {
            return;
        }
        if (! carLock) {
            // 开锁时要定位到车当前位置
            carMarker.setFlat(true);
            // Unlocking moves the icon from its pinned screen pixel back onto the real geo point
            // and angle kept by the hidden marker.
            carMarker.setGeoPoint(unVisibleCarMarker.getGeoPoint());
            carMarker.setRotateAngle(unVisibleCarMarker.getRotateAngle());

            fourCornersMarker.setGeoPoint(unVisibleCarMarker.getGeoPoint());
        } else  {
            // 加锁要定位到中心点
            LatLng latLng = unVisibleCarMarker.getPosition();
            CameraPosition cameraPosition;
            // Mode 1 rebuilds the camera north up with no tilt; other modes use the active bearing
            // and the tilt from the navigation options, each at the navigation view's zoom.
            if (T3NaviView.getDirectionMode() == 1) {
                cameraPosition = new CameraPosition.Builder()
                        .target(latLng)
                        .bearing(0)
                        .tilt(0)
                        .zoom(T3NaviView.getZoom())
                        .build();
            } else {
                cameraPosition = new CameraPosition.Builder()
                        .target(latLng)
                        .bearing(sensorEnable ? sensorBearing : carBearing)
                        .tilt(T3NaviView.getOptions().getTilt())
                        .zoom(T3NaviView.getZoom())
                        .build();
            }
            aMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            int posx = (int) (textureMapView.getWidth() * T3NaviView.getOptions().getMapCenterX());
            int posy = (int) (textureMapView.getHeight() * T3NaviView.getOptions().getMapCenterY());
            // Pins the car to the configured screen fraction after the camera move; the direction
            // icon is only made visible here and is repositioned by the next draw().
            carMarker.setPositionByPixels(posx, posy);
            carMarker.setFlat(true);

            fourCornersMarker.setVisible(fourCornersVisible);
        }
    }

    public final void setCarPixelPosition(int posx, int posy) {
        if (carMarker == null) {
            return;
        }

        // Pixel placement only has meaning while locked; unlocked cars stay on geo coordinates.
        if (!carLock) {
            return;
        }

        if (T3NaviView.getDirectionMode() == 1) {
            aMap.moveCamera(CameraUpdateFactory.changeBearing(0));
            carMarker.setPositionByPixels(posx, posy);
            // Only in north-up mode is the icon switched to non-flat before being rotated.
            carMarker.setFlat(false);
            carMarker.setRotateAngle(360 - carBearing);
        } else {
            CameraUpdate cu0 = CameraUpdateFactory.changeBearing(sensorEnable ? sensorBearing : carBearing);
            aMap.moveCamera(cu0);
            // In rotating modes, the camera is first turned and then centred on the real car
            // position from the hidden marker.
            CameraUpdate cu1 = CameraUpdateFactory.changeLatLng(unVisibleCarMarker.getPosition());
            aMap.moveCamera(cu1);

            carMarker.setPositionByPixels(posx, posy);
        }

        // The direction icon follows the same pixel position and is re-shown with the stored
        // visibility flag.
        if (fourCornersMarker != null) {
            fourCornersMarker.setPositionByPixels(posx, posy);
            fourCornersMarker.setVisible(fourCornersVisible);
        }
    }

    public final void setCarUpMode() {
        if (!carLock || unVisibleCarMarker == null) {
            return;
        }
        LatLng currentPoint = unVisibleCarMarker.getPosition();
        // CameraPosition takes target, zoom, tilt and bearing, so the map is flattened (tilt 0)
        // and turned to carBearing; the sensor bearing is not used here.
        CameraPosition position = new CameraPosition(currentPoint, T3NaviView.getZoom(), 0, carBearing);
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
        carMarker.setFlat(true);
        carMarker.setRotateAngle(360 - carBearing);
    }

    public final void setEndPoint(LatLng endPoint) {
        // Takes effect on the next draw(); null removes the line there.
        this.endPoint = endPoint;
    }

    public final void setFourCornersBitmap(Bitmap fourBitmap) {
        this.fourCornersBitmap = fourBitmap;
        this.fourCornersDescriptor = BitmapDescriptorFactory.fromBitmap(fourCornersBitmap);
        if (fourCornersMarker != null && fourCornersDescriptor != null) {
            fourCornersMarker.setIcon(fourCornersDescriptor);
        }
    }

    public final void setNorthUpMode() {
        if (!carLock || unVisibleCarMarker == null) {
            return;
        }
        LatLng currentPoint = unVisibleCarMarker.getPosition();
        // Both tilt and bearing are 0, giving north up; the icon still rotates to show the car
        // heading.
        CameraPosition position = new CameraPosition(currentPoint, T3NaviView.getZoom(), 0, 0);
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
        carMarker.setRotateAngle(360 - carBearing);
    }

    public final void setOverlayVisible(boolean visible) {
        // Flags are stored so markers created later start with the same visibility.
        carVisible = visible;
        fourCornersVisible = visible;
        if (carMarker != null) {
            carMarker.setVisible(visible);
        }
        if (fourCornersMarker != null) {
            fourCornersMarker.setVisible(visible);
        }
    }

    public final void setSensorBearing(float bearing) {
        // Stored only; applied on the next camera move while the sensor is enabled.
        this.sensorBearing = bearing;
    }
}
