/*
 * Draws a driving route on the map as a textured main line, a trail line for the path already
 * travelled, and one line per alternative route segment, and keeps them in step with the vehicle.
 * setSegments builds the segments. updatePolylines runs on each location update: it rebuilds the
 * trail, redraws or re-textures the main line, and moves the start of each line's shown range to
 * the vehicle's fractional point index so the passed part disappears. The mainVisible and
 * trailVisible flags hold the wanted visibility, and syncVisibility reapplies them whenever a line
 * is created. In history mode only the trail is drawn, and clicks on a segment line select it and
 * notify the SegmentSelectListener.
 */
package com.amap.sctx.overlay.routepolyline;

import android.text.TextUtils;
import android.util.Pair;

import com.amap.api.col._3nslsc.nd;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.sctx.core.routeinfo.RouteInfo;
import com.amap.sctx.core.routeinfo.RouteStep;
import com.amap.sctx.log.LogInfo;
import com.amap.sctx.log.LogParams;
import com.amap.sctx.log.Logger2;
import com.amap.sctx.utils.SctxUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DriveRoutePolyline implements AMap.OnPolylineClickListener {
    private AMap map;
    private PolylineStyle style;
    /**
     * Drawn route with per-step textures; replaced by each full redraw, null before the first one
     * and after removeAll.
     */
    private Polyline mainPolyline = null;
    /**
     * Drawn with the pass texture and a lower z-index than the main line under either z-order
     * setting; rebuilt from scratch by updateTrail.
     */
    private Polyline trailPolyline = null;
    /**
     * Guarded by locking the list itself, because click callbacks and methods not synchronized on
     * this object also walk it.
     */
    private final List<RouteSegment> routeSegments = new ArrayList<>();
    /**
     * Set by setSegments and markDirty; while true, updatePolylines skips redrawing and
     * re-texturing the main line.
     */
    private boolean dirty = false;
    /**
     * One options object reused for every trail line; stays null without a style, which turns off
     * all trail drawing.
     */
    private PolylineOptions trailOptions = null;
    /**
     * Steps of the last full redraw, which isRouteChanged compares against; reset by removeAll.
     */
    private List<RouteStep> lastRouteSteps = null;
    private boolean isHistoryMode = false;
    private SegmentSelectListener selectListener;
    /**
     * Wanted visibility, kept apart from the lines' real state so it can be reapplied to lines
     * added later.
     */
    private boolean mainVisible = true;
    private boolean trailVisible = true;
    private boolean logEnabled = false;

    /**
     * Clicks are registered only outside history mode, and trail options are built here because
     * every trail path returns early without them.
     */
    public DriveRoutePolyline(AMap map, PolylineStyle style, SegmentSelectListener selectListener, boolean logEnabled, boolean historyMode) {
        this.logEnabled = logEnabled;
        this.map = map;
        this.style = style;
        this.selectListener = selectListener;
        if (!historyMode) {
            this.addClickListener();
        }

        this.initTrailOptions();
        this.isHistoryMode = historyMode;
    }

    /**
     * Destroys all old segments before building new ones from the non-null routes, e.g. three
     * routes with one null give two segments and true. A null or empty list returns false and
     * leaves the current segments in place.
     */
    public final synchronized boolean setSegments(List<RouteInfo> routes) {
        if (routes != null && routes.size() != 0) {
            synchronized (this.routeSegments) {
                if (this.routeSegments.size() > 0) {
                    for (RouteSegment segment : this.routeSegments) {
                        segment.destroy();
                    }

                    this.routeSegments.clear();
                }

                for (RouteInfo route : routes) {
                    if (route != null) {
                        this.routeSegments.add(new RouteSegment(route, this.map, this.style));
                    }
                }
            }

            this.dirty = true;
            // New segment lines appear with default visibility, so the stored wanted state is
            // applied to them.
            this.syncVisibility();
            return true;
        } else {
            return false;
        }
    }

    /**
     * points is the full route, routeIndex the point that starts the leg the vehicle is on, and
     * position its location. With redrawAll and updateTrail the trail is rebuilt first. Outside
     * history mode, the fractional progress then trims the main and segment lines and sizes the
     * shown part of the trail.
     */
    public final synchronized void updatePolylines(CopyOnWriteArrayList<LatLng> points, LatLng position, List<RouteStep> routeSteps, int routeIndex, boolean updateTrail, List<LatLng> trailPoints, boolean isAllDrawIndex, boolean redrawAll, boolean isLocationShow) {
        if (points != null && this.map != null) {
            try {
                if (redrawAll && updateTrail) {
                    if (this.isHistoryMode) {
                        if (trailPoints == null || trailPoints.isEmpty()) {
                            return;
                        }

                        if (this.trailOptions == null) {
                            return;
                        }

                        Logger2.debug(this.logEnabled, "添加历史轨迹", LogParams.build(null, new LogInfo(false, "DriveRoutePolyline", "updatePolylines")));
                        // The history trail is the recorded points plus the first route point, so
                        // it meets the start of the remaining route.
                        List<LatLng> historyPoints = new ArrayList<>(trailPoints);
                        if (!points.isEmpty()) {
                            historyPoints.add(points.get(0));
                        }

                        // The ratio counts points, as trailRatio does below; e.g. 10 recorded
                        // points plus 1 gives 11, the whole line.
                        this.trailOptions.setShownRatio((float) historyPoints.size());
                        this.updateTrail(historyPoints);
                    } else if (trailPoints != null && !trailPoints.isEmpty()) {
                        Logger2.debug(this.logEnabled, "添加历史轨迹", LogParams.build(null, new LogInfo(false, "DriveRoutePolyline", "updatePolylines")));
                        // The trail holds the recorded path followed by the whole route; the ratio
                        // set later shows only its passed part.
                        List<LatLng> allPoints = new ArrayList<>();
                        allPoints.addAll(trailPoints);
                        allPoints.addAll(points);
                        this.updateTrail(allPoints);
                    } else {
                        // With no recorded path the trail starts as a copy of the route itself.
                        this.updateTrail(points);
                    }
                }

                // History mode draws only the trail, so none of the range logic below applies.
                if (this.isHistoryMode) {
                    return;
                }

                int size = points.size();
                // routeIndex equal to size still passes; computeProgressIndex then returns size -
                // 1.
                if (routeIndex > size) {
                    return;
                }

                // Progress stays 0 when the location is hidden, so lines show from their first
                // point.
                float progressIndex = 0.0F;
                if (isLocationShow && position != null) {
                    progressIndex = computeProgressIndex(points, routeIndex, position);
                }

                float trailRatio = 0.0F;
                if (updateTrail && this.trailPolyline != null) {
                    // remaining is how many route points lie ahead. The trail ends with the route,
                    // so the passed count is the trail length minus remaining; e.g. a 30-point
                    // trail, a 10-point route and progress 3.5 give remaining 6.5 and trailRatio
                    // 23.5.
                    float remaining = size - progressIndex;
                    List<LatLng> trailLinePoints = this.trailPolyline.getPoints();
                    if (!SctxUtil.isListEmpty(trailLinePoints)) {
                        int trailSize = trailLinePoints.size();
                        if (trailSize > 0) {
                            trailRatio = trailSize - remaining;
                        }
                    }
                }

                // Because setSegments raises dirty, this path is taken only while no segments have
                // been set and markDirty has not been called.
                if (!this.dirty && !this.isHistoryMode) {
                    if (redrawAll) {
                        // The new line starts at the vehicle only when isAllDrawIndex is set;
                        // otherwise it shows from index 0.
                        this.redrawMainPolyline(points, routeSteps, isAllDrawIndex ? progressIndex : 0.0F, trailRatio);
                        // Stored so that later calls without redrawAll can tell whether the steps
                        // changed.
                        this.lastRouteSteps = routeSteps;
                        return;
                    }

                    // Textures are re-indexed in place only when the steps differ from those of
                    // the last full redraw, which avoids building a new line.
                    if (this.isRouteChanged(routeSteps)) {
                        this.setTextureIndexes(routeSteps, size);
                    }
                }

                // Without isAllDrawIndex, all shown ranges stay as they were.
                if (!isAllDrawIndex) {
                    return;
                }

                // Ranges move only while the progress lies inside the route and the vehicle is
                // shown.
                if (progressIndex < size && isLocationShow) {
                    // A ratio of 0 or less means no passed part is known, so the trail is left
                    // unchanged.
                    if (this.trailPolyline != null && trailRatio > 0.0F) {
                        this.trailPolyline.setShownRatio(trailRatio);
                    }

                    if (!this.isHistoryMode) {
                        if (this.mainPolyline != null) {
                            // Hides everything before the vehicle; e.g. progress 3.5 on 10 points
                            // shows the line from 3.5 to index 9.
                            this.mainPolyline.setShownRange(progressIndex, (float) (size - 1));
                        }

                        if (this.routeSegments != null) {
                            this.updateSegmentRanges(position, isLocationShow);
                        }
                    }
                }
            } catch (Throwable e) {
                nd.r(e, "DriveRoutePolyline", "updatePolylines");
            }
        }
    }

    // Fractional index of the position along the segment starting at routeIndex, measured on the dominant axis.
    private static float computeProgressIndex(CopyOnWriteArrayList<LatLng> points, int routeIndex, LatLng position) {
        if (position != null) {
            int size = points.size();
            if (size > routeIndex + 1) {
                LatLng start = points.get(routeIndex);
                LatLng end = points.get(routeIndex + 1);
                double lngDelta = Math.abs(start.longitude - end.longitude);
                double latDelta = Math.abs(start.latitude - end.latitude);
                // A zero-length leg would divide by zero, so the leg start is returned instead.
                if (lngDelta == 0.0D && latDelta == 0.0D) {
                    return (float) routeIndex;
                }

                // E.g. a leg from longitude 0 to 0.004 with a latitude change of 0.001, and the
                // position at longitude 0.001: 0.001 / 0.004 = 0.25, plus routeIndex 5 gives 5.25.
                // The fraction is not clamped, and abs makes a point behind the start count as
                // ahead.
                if (lngDelta >= latDelta) {
                    return (float) (Math.abs(start.longitude - position.longitude) / lngDelta) + routeIndex;
                }

                return (float) (Math.abs(start.latitude - position.latitude) / latDelta) + routeIndex;
            }

            // There is no next point, so the last index is returned, e.g. 9 for 10 points.
            return (float) (size - 1);
        }

        return 0.0F;
    }

    /**
     * Index of the point nearest the position, found by the map library's shortest-distance
     * search. It is 0 when input is missing or nothing is found, so callers then keep the whole
     * list.
     */
    private static int findNearestIndex(List<LatLng> points, LatLng position) {
        if (points != null && !points.isEmpty() && position != null) {
            Pair pair = SpatialRelationUtil.calShortestDistancePoint(points, position, -1.0F, 20.0D);
            if (pair == null) {
                return 0;
            } else {
                return (Integer) pair.first;
            }
        } else {
            return 0;
        }
    }

    /**
     * For each segment, starts the shown range at the vehicle's progress measured from the segment
     * point nearest the position, so alternatives also lose their passed part. redrawOnly carries
     * isLocationShow; when it is false or position is null, each segment is shown whole from index
     * 0.
     */
    private void updateSegmentRanges(LatLng position, boolean redrawOnly) {
        if (this.routeSegments != null) {
            synchronized (this.routeSegments) {
                for (RouteSegment segment : this.routeSegments) {
                    if (segment == null) {
                        continue;
                    }

                    List<LatLng> segmentPoints = segment.getPoints();
                    if (segmentPoints != null) {
                        // computeProgressIndex takes a CopyOnWriteArrayList, so the points are
                        // copied into one.
                        CopyOnWriteArrayList<LatLng> copiedPoints = new CopyOnWriteArrayList<>();
                        for (LatLng point : segmentPoints) {
                            copiedPoints.add(point.clone());
                        }

                        Pair pair = SpatialRelationUtil.calShortestDistancePoint(copiedPoints, position);
                        if (pair != null) {
                            int nearestIndex = (Integer) pair.first;
                            int size = copiedPoints.size();
                            if (nearestIndex <= size) {
                                float start = redrawOnly && position != null ? computeProgressIndex(copiedPoints, nearestIndex, position) : 0.0F;
                                Polyline polyline = segment.getPolyline();
                                if (polyline != null) {
                                    polyline.setShownRange(start, (float) (size - 1));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds indexes the same way redrawMainPolyline does, so an in-place update matches a fresh
     * draw. Nothing happens for null or empty steps or while there is no main line.
     */
    private void setTextureIndexes(List<RouteStep> routeSteps, int pointSize) {
        if (routeSteps != null && routeSteps.size() != 0) {
            List<Integer> indexes = SctxUtil.buildIndexedValues(routeSteps, pointSize);
            if (this.mainPolyline != null) {
                this.mainPolyline.setCustemTextureIndex(indexes);
            }
        }
    }

    /**
     * Removes the main line and adds a new one with the route points, step texture indexes and a
     * shown range starting at usedIndex. The trail ratio is applied right after, so both lines
     * update together.
     */
    private void redrawMainPolyline(CopyOnWriteArrayList<LatLng> points, List<RouteStep> routeSteps, float usedIndex, float shownRatio) {
        if (this.mainPolyline != null) {
            this.mainPolyline.remove();
        }

        if (points != null && points.size() != 0) {
            PolylineOptions options = this.buildMainOptions();
            if (options != null && this.style != null) {
                options.setCustomTextureList(this.style.getTextureList());
                options.setPoints(points);
                int size = points.size();
                options.setCustomTextureIndex(SctxUtil.buildIndexedValues(routeSteps, size));
                options.setShownRange(usedIndex, (float) (size - 1));

                if (this.map != null) {
                    this.mainPolyline = this.map.addPolyline(options);
                    if (this.trailPolyline != null && shownRatio >= 0.0F) {
                        this.trailPolyline.setShownRatio(shownRatio);
                    }
                }
            }

            // A newly added line starts visible, so the wanted state is reapplied.
            this.syncVisibility();
        }
    }

    /**
     * Applies to every line, the trail included, and resets trailVisible to true. The check skips
     * repeats, e.g. a second call to hide does nothing.
     */
    public final void setMainVisible(boolean visible) {
        if (this.mainVisible != visible || !this.trailVisible) {
            this.applyVisibility(visible, true);
            this.mainVisible = visible;
            this.trailVisible = true;
        }
    }

    /**
     * In history mode only the trail is touched, because main and segment lines are not drawn
     * there.
     */
    private void applyVisibility(boolean visible, boolean includeTrail) {
        if (includeTrail && this.trailPolyline != null) {
            this.trailPolyline.setVisible(visible);
        }

        if (!this.isHistoryMode) {
            if (this.mainPolyline != null) {
                this.mainPolyline.setVisible(visible);
            }

            if (this.routeSegments != null) {
                synchronized (this.routeSegments) {
                    if (this.routeSegments.size() > 0) {
                        for (RouteSegment segment : this.routeSegments) {
                            segment.getPolyline().setVisible(visible);
                        }
                    }
                }
            }
        }
    }

    /**
     * oldRoutes holds the steps just passed in, compared with those of the last full redraw. Null
     * on both sides means no change and null on one side means a change. Otherwise size, then each
     * element in order, is compared with equals, and a null new step counts as equal.
     */
    private boolean isRouteChanged(List<RouteStep> oldRoutes) {
        if (oldRoutes == null && this.lastRouteSteps == null) {
            return false;
        } else if (oldRoutes != null && this.lastRouteSteps != null) {
            int size = oldRoutes.size();
            if (size != this.lastRouteSteps.size()) {
                return true;
            } else {
                for (int i = 0; i < size; ++i) {
                    RouteStep current = oldRoutes.get(i);
                    RouteStep previous = this.lastRouteSteps.get(i);
                    if (current != null && !current.equals(previous)) {
                        return true;
                    }
                }

                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Replaces the trail line rather than editing its points, reusing trailOptions so width,
     * texture and any ratio set on them carry over. visible(true) is forced, and syncVisibility
     * then applies the wanted state.
     */
    private void updateTrail(List<LatLng> points) {
        if (this.trailPolyline != null) {
            this.trailPolyline.remove();
        }

        if (points != null && this.map != null && this.trailOptions != null) {
            this.trailOptions.visible(true);
            this.trailOptions.setPoints(points);
            this.trailPolyline = this.map.addPolyline(this.trailOptions);
            this.syncVisibility();
        }
    }

    /**
     * TextUtils.equals lets a null id match a segment whose id is null.
     */
    public final boolean hasSegment(String segmentId) {
        if (this.routeSegments != null) {
            synchronized (this.routeSegments) {
                if (this.routeSegments.size() > 0) {
                    for (RouteSegment segment : this.routeSegments) {
                        if (TextUtils.equals(segment.getRouteId(), segmentId)) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Marks each segment with a matching id selected and all others unselected, calling the
     * listener once per match. An unknown id deselects every segment.
     */
    public final void selectSegment(String segmentId) {
        if (!this.isHistoryMode) {
            if (this.routeSegments != null) {
                synchronized (this.routeSegments) {
                    if (this.routeSegments.size() > 0) {
                        for (RouteSegment segment : this.routeSegments) {
                            if (TextUtils.equals(segment.getRouteId(), segmentId)) {
                                segment.setSelected(true);
                                SegmentSelectListener listener = this.selectListener;
                                if (listener != null) {
                                    listener.onSegmentSelected(segment.getRouteInfo());
                                }
                            } else {
                                segment.setSelected(false);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Moves the camera to fit the route still ahead within the given padding. It uses each
     * segment's points from the one nearest the position onward, or the main line's when there are
     * no segments. A null position gives index 0, so whole lines are fitted.
     */
    public final void zoomToSpan(int left, int right, int top, int bottom, LatLng position) {
        if (!this.isHistoryMode) {
            List<LatLng> remainingPoints = new ArrayList<>();
            if (!this.routeSegments.isEmpty()) {
                synchronized (this.routeSegments) {
                    // Checked again under the lock because the list can change after the unlocked
                    // check.
                    if (!this.routeSegments.isEmpty()) {
                        for (RouteSegment segment : this.routeSegments) {
                            List<LatLng> segmentPoints = segment.getPoints();
                            int start = findNearestIndex(segmentPoints, position);
                            if (segmentPoints != null && !segmentPoints.isEmpty()) {
                                for (int i = start; i < segmentPoints.size(); ++i) {
                                    remainingPoints.add(segmentPoints.get(i));
                                }
                            }
                        }
                    }
                }
            } else if (this.mainPolyline != null) {
                List<LatLng> mainPoints = this.mainPolyline.getPoints();
                int start = findNearestIndex(mainPoints, position);
                if (mainPoints != null && !mainPoints.isEmpty()) {
                    for (int i = start; i < mainPoints.size(); ++i) {
                        remainingPoints.add(mainPoints.get(i));
                    }
                }
            }

            if (remainingPoints.size() > 0) {
                SctxUtil.animateToBounds(this.map, remainingPoints, left, right, top, bottom);
            }
        }
    }

    /**
     * Returns null without a style, which makes redrawMainPolyline skip drawing.
     */
    private PolylineOptions buildMainOptions() {
        return this.style == null ? null : (new PolylineOptions()).zIndex((float) this.style.getMainZIndex()).width(this.style.getLineWidth()).setCustomTextureList(this.style.getTextureList()).lineJoinType(PolylineOptions.LineJoinType.LineJoinRound).lineCapType(PolylineOptions.LineCapType.LineCapRound);
    }

    public final void addClickListener() {
        if (this.map != null) {
            this.map.addOnPolylineClickListener(this);
        }
    }

    /**
     * The ratio starts at 0, so a trail shows nothing until a ratio is set.
     */
    private void initTrailOptions() {
        if (this.style != null) {
            this.trailOptions = (new PolylineOptions()).zIndex((float) this.style.getTrailZIndex()).width(this.style.getLineWidth()).setCustomTexture(this.style.getPassTexture()).lineJoinType(PolylineOptions.LineJoinType.LineJoinRound).lineCapType(PolylineOptions.LineCapType.LineCapRound).setShownRatio(0.0F);
        }
    }

    /**
     * Passing false for removeTrail keeps the travelled path on screen while all route lines and
     * segments go. lastRouteSteps is reset, so the next update sees a changed route.
     */
    public final void removeAll(boolean removeTrail) {
        this.lastRouteSteps = null;
        if (removeTrail && this.trailPolyline != null) {
            this.trailPolyline.remove();
            this.trailPolyline = null;
        }

        if (this.mainPolyline != null) {
            this.mainPolyline.remove();
            this.mainPolyline = null;
        }

        if (this.routeSegments != null) {
            synchronized (this.routeSegments) {
                if (this.routeSegments.size() > 0) {
                    for (RouteSegment segment : this.routeSegments) {
                        segment.getPolyline().remove();
                    }
                }

                this.routeSegments.clear();
            }
        }

        Logger2.info(this.logEnabled, "DriverRoutePolyline remove", LogParams.build(null, new LogInfo(false, "DriveRoutePolyline", "zoomToSpan")));
    }

    /**
     * Checks the main line, the trail and then the segments, returning true at the first visible
     * one; returns false when no line exists.
     */
    public final boolean isAnyVisible() {
        boolean result = false;
        if (this.mainPolyline != null) {
            result = this.mainPolyline.isVisible();
            if (result) {
                return result;
            }
        }
        if (this.trailPolyline != null) {
            result = this.trailPolyline.isVisible();
            if (result) {
                return result;
            }
        }

        if (this.routeSegments != null) {
            synchronized (this.routeSegments) {
                if (this.routeSegments.size() > 0) {
                    for (RouteSegment segment : this.routeSegments) {
                        result = segment.getPolyline().isVisible();
                        if (result) {
                            return result;
                        }
                    }
                }
            }
        }

        return result;
    }

    public final void removeTrail() {
        if (this.trailPolyline != null) {
            this.trailPolyline.remove();
            this.trailPolyline = null;
        }
    }

    /**
     * Makes updatePolylines skip redrawing and re-texturing the main line.
     */
    public final void markDirty() {
        this.dirty = true;
    }

    /**
     * Matches the clicked line's id against each segment's line id. A match re-enters
     * selectSegment, which takes the same list lock again; Java locks are reentrant, so this does
     * not deadlock.
     */
    @Override
    public final void onPolylineClick(Polyline polyline) {
        if (this.routeSegments != null) {
            synchronized (this.routeSegments) {
                if (this.routeSegments.size() > 0) {
                    for (RouteSegment segment : this.routeSegments) {
                        if (polyline.getId().equals(segment.getPolylineId())) {
                            this.selectSegment(String.valueOf(segment.getRouteId()));
                        }
                    }
                }
            }
        }
    }

    public final void removeClickListener() {
        if (this.map != null) {
            this.map.removeOnPolylineClickListener(this);
        }
    }

    /**
     * Acts only when the wanted main state differs from isAnyVisible; e.g. when the route is
     * hidden but a newly added trail is visible, every line is hidden again.
     */
    private void syncVisibility() {
        if (this.mainVisible != this.isAnyVisible()) {
            this.applyVisibility(this.mainVisible, this.trailVisible);
        }
    }
}
