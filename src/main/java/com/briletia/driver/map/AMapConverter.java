/*
 * Converts AMap SDK objects for location, camera, navigation, route calculation and POI search
 * into the app's T3 bean types, turns T3LatLng values back into LatLonPoint, and returns new
 * instances of the Gd service classes behind the app's interfaces. Most converters map one object
 * to one bean, and their list variants loop over the single-item converter. Paths take the longest
 * route: toT3RouteGroupResult calls toT3RoutePath for each path, and toT3RoutePath calls
 * fillRouteSegments, which uses toT3RoadType, toT3RoadClass and toT3TrafficStatus to build
 * segments, links and traffic ranges. toT3NaviInfo and toT3NaviLocation read the navigation
 * service's current path to resolve step and link indexes. The SDK's numeric codes are remapped
 * through fixed tables, and many results get source 2.
 */
package com.briletia.driver.map;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviLink;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviPathGroup;
import com.amap.api.navi.model.AMapNaviRouteGuideGroup;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPath;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.SubPoiItem;
import com.briletia.driver.map.bean.T3Address;
import com.briletia.driver.map.bean.T3LatLng;
import com.briletia.driver.map.bean.T3Location;
import com.briletia.driver.map.bean.camera.T3CameraPosition;
import com.briletia.driver.map.bean.navi.T3CalcRouteResult;
import com.briletia.driver.map.bean.navi.T3CameraInfo;
import com.briletia.driver.map.bean.navi.T3NaviInfo;
import com.briletia.driver.map.bean.navi.T3NaviLocation;
import com.briletia.driver.map.bean.navi.T3RestrictionInfo;
import com.briletia.driver.map.bean.navi.T3RouteLink;
import com.briletia.driver.map.bean.navi.T3RoutePath;
import com.briletia.driver.map.bean.navi.T3RouteSegment;
import com.briletia.driver.map.bean.navi.T3TrafficStatus;
import com.briletia.driver.map.bean.search.T3ChildPoiItem;
import com.briletia.driver.map.bean.search.T3PoiItem;
import com.briletia.driver.map.bean.search.T3PoiResult;
import com.briletia.driver.map.services.DriveRouteSearcher;
import com.briletia.driver.map.services.GdDriveRouteSearch;
import com.briletia.driver.map.services.GdNaviRouteSearch;
import com.briletia.driver.map.services.GdPoiSearch;
import com.briletia.driver.map.services.GdReverseGeocoder;
import com.briletia.driver.map.services.NaviRouteSearcher;
import com.briletia.driver.map.services.PoiSearcher;
import com.briletia.driver.map.services.ReverseGeocoder;
import com.briletia.driver.map.utils.LatLngConverter;
import com.briletia.driver.map.utils.T3CoordConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * All members are static. The only shared data is the icon table, which the static initializer
 * fills once and toT3NaviInfo only reads afterwards, so the methods can be called in any order.
 */
public class AMapConverter {
    public final static String SOURCE_TAG = "<TM>GD_SCTX";
    /**
     * 转向图标索引
     */
    private final static int[] turnIconResources = new int[21];

    static {
        // Indexes 0, 1 and 9 share the sou9 drawable, and 19 reuses sou7. Every other index n gets
        // the drawable ending in n, so each index from 0 to 20 holds a set resource.
        turnIconResources[0] = R.drawable.amap_navi_lbs_sou9;
        turnIconResources[1] = R.drawable.amap_navi_lbs_sou9;
        turnIconResources[2] = R.drawable.amap_navi_lbs_sou2;
        turnIconResources[3] = R.drawable.amap_navi_lbs_sou3;
        turnIconResources[4] = R.drawable.amap_navi_lbs_sou4;
        turnIconResources[5] = R.drawable.amap_navi_lbs_sou5;
        turnIconResources[6] = R.drawable.amap_navi_lbs_sou6;
        turnIconResources[7] = R.drawable.amap_navi_lbs_sou7;
        turnIconResources[8] = R.drawable.amap_navi_lbs_sou8;
        turnIconResources[9] = R.drawable.amap_navi_lbs_sou9;
        turnIconResources[10] = R.drawable.amap_navi_lbs_sou10;
        turnIconResources[11] = R.drawable.amap_navi_lbs_sou11;
        turnIconResources[12] = R.drawable.amap_navi_lbs_sou12;
        turnIconResources[13] = R.drawable.amap_navi_lbs_sou13;
        turnIconResources[14] = R.drawable.amap_navi_lbs_sou14;
        turnIconResources[15] = R.drawable.amap_navi_lbs_sou15;
        turnIconResources[16] = R.drawable.amap_navi_lbs_sou16;
        turnIconResources[17] = R.drawable.amap_navi_lbs_sou17;
        turnIconResources[18] = R.drawable.amap_navi_lbs_sou18;
        turnIconResources[19] = R.drawable.amap_navi_lbs_sou7;
        turnIconResources[20] = R.drawable.amap_navi_lbs_sou20;
    }

    /**
     * Each call returns a new GdDriveRouteSearch, typed as the DriveRouteSearcher interface.
     */
    public static DriveRouteSearcher createNaviService() {
        return new GdDriveRouteSearch();
    }

    /**
     * Maps AMap location error codes onto a smaller set: 0 stays 0; 4, 11, 13, 18 and 19 become 1;
     * 12 becomes 2; 15 becomes 9. Every other code becomes 10. For example, error 13 returns 1 and
     * error 7 returns 10.
     */
    public static int toLocationErrorCode(AMapLocation location) {
        int errCode;
        // A null location gets the same catch-all 10 as any unlisted error code, so the result
        // alone cannot tell the two apart.
        if (location == null) errCode = 10;
        else if (location.getErrorCode() == 0) errCode = 0;
        else if (location.getErrorCode() == 4
                || location.getErrorCode() == 11
                || location.getErrorCode() == 13
                || location.getErrorCode() == 18
                || location.getErrorCode() == 19) {
            errCode = 1;
        } else if (location.getErrorCode() == 12)
            errCode = 2;
        else if (location.getErrorCode() == 15)
            errCode = 9;
        else errCode = 10;
        return errCode;
    }

    /**
     * Location types 1, 5, 6 and 4 become 1, 2, 3 and 4. Anything else, including 0, becomes 5.
     * For example, type 6 returns 3.
     */
    private static int toT3LocationType(int locationType) {
        if (locationType == 1) {
            return 1;
        } else if (locationType == 5) {
            return 2;
        } else if (locationType == 6) {
            return 3;
        } else if (locationType == 4) {
            return 4;
        }
        return 5;
    }

    /**
     * Trust levels 1 to 3 pass through unchanged, and every other value, including 0 or negative
     * ones, becomes 4.
     */
    private static int toT3TrustLevel(int trustLevel) {
        if (trustLevel == 1) {
            return 1;
        } else if (trustLevel == 2) {
            return 2;
        } else if (trustLevel == 3) {
            return 3;
        }
        return 4;
    }

    /**
     * Walking links (link type 1) are checked first and always give 10, whatever their road class.
     * For other links, road class 0 stays 0, 6 becomes 1, 1 to 3 move up by one, 5 becomes 6, 7 to
     * 9 all become 8, 10 becomes 11, and unlisted classes such as 4 give -1.
     */
    public static int toT3RoadClass(AMapNaviLink link) {
        if (link.getLinkType() == 1) { // 步行
            return 10;
        } else {
            switch (link.getRoadClass()) {
                case 0:
                    return 0;
                case 1:
                    return 2;
                case 2:
                    return 3;
                case 3:
                    return 4;
                case 5:
                    return 6;
                case 6:
                    return 1;
                case 7:
                case 8:
                case 9:
                    return 8;
                case 10:
                    return 11;
                default:
                    return -1;
            }
        }
    }

    /**
     * The checks run in a fixed order. Ownership type 1 or 2 gives 4, and 3 or 4 gives 6, before
     * the link type is looked at. Then link type 3 gives 16 and 2 gives 13, and only after that is
     * the road type mapped. So a link with ownership 1 and road type 7 returns 4, not 15.
     */
    public static int toT3RoadType(AMapNaviLink link) {
        if (link.getOwnershipType() == 2 || link.getOwnershipType() == 1) {
            return 4;
        } else if (link.getOwnershipType() == 3 || link.getOwnershipType() == 4) {
            return 6;
        } else if (link.getLinkType() == 3) {
            return 16;
        } else if (link.getLinkType() == 2) {
            return 13;
        } else {
            // The nested switches work as one lookup on road type: 1 to 14, 2 to 4, 3 to 3, 6 and
            // 8 to 5, 7 to 15, 9 and 10 to 2, 11 and 12 to 8, 13 and 14 to 9, 5, 53, 56 and 58 to
            // 7, 4 to 0, 15 to 1, and any other value to -1.
            switch (link.getRoadType()) {
                case 1:
                    return 14;
                case 2:
                    return 4;
                case 3:
                    return 3;
                default:
                    switch (link.getRoadType()) {
                        case 6:
                        case 8:
                            return 5;
                        case 7:
                            return 15;
                        default:
                            switch (link.getRoadType()) {
                                case 9:
                                case 10:
                                    return 2;
                                case 11:
                                case 12:
                                    return 8;
                                case 13:
                                case 14:
                                    return 9;
                                default:
                                    switch (link.getRoadType()) {
                                        case 5:
                                        case 53:
                                        case 56:
                                        case 58:
                                            return 7;
                                        default:
                                            switch (link.getRoadType()) {
                                                case 4:
                                                    return 0;
                                                case 15:
                                                    return 1;
                                                default:
                                                    return -1;
                                            }
                                    }
                            }
                    }
            }
        }
    }

    /**
     * Copies only latitude and longitude; a null argument throws a NullPointerException on field
     * access.
     */
    public static T3LatLng toT3LatLng(LatLng latLng) {
        return new T3LatLng(latLng.latitude, latLng.longitude);
    }

    /**
     * Flattens the camera target into a new T3LatLng and passes zoom, tilt and bearing through
     * unchanged, in that order.
     */
    public static T3CameraPosition toT3CameraPosition(CameraPosition cameraPosition) {
        return new T3CameraPosition(new T3LatLng(cameraPosition.target.latitude,
                cameraPosition.target.longitude),
                cameraPosition.zoom,
                cameraPosition.tilt,
                cameraPosition.bearing);
    }

    /**
     * Camera types 0 to 3 pass through and any other type becomes 4. After the type, getY is
     * passed ahead of getX, then the camera distance and speed.
     */
    public static T3CameraInfo toT3CameraInfo(AMapNaviCameraInfo aMapCamera) {
        int type;
        switch (aMapCamera.getCameraType()) {
            case 0:
                type = 0;
                break;
            case 1:
                type = 1;
                break;
            case 2:
                type = 2;
                break;
            case 3:
                type = 3;
                break;
            default:
                type = 4;
                break;
        }
        return new T3CameraInfo(type,
                aMapCamera.getY(),
                aMapCamera.getX(),
                aMapCamera.getCameraDistance(),
                aMapCamera.getCameraSpeed());
    }

    /**
     * Copies the plain guidance fields straight from the NaviInfo, picks the turn visual, then
     * uses the service's current path to look up the step toll and the traffic status of the
     * current link.
     */
    public static T3NaviInfo toT3NaviInfo(AMapNavi naviService, NaviInfo info) {
        T3NaviInfo t3NaviInfo = new T3NaviInfo();
        t3NaviInfo.setCurrRoadName(info.getCurrentRoadName());
        t3NaviInfo.setNextRoadName(info.getNextRoadName());
        t3NaviInfo.setLeftDistanceToNextRoad(info.getCurStepRetainDistance());
        t3NaviInfo.setLeftDistance(info.getPathRetainDistance());
        t3NaviInfo.setLeftTime(info.getPathRetainTime());
        t3NaviInfo.setSpeed(info.getCurrentSpeed());
        t3NaviInfo.setLeftLightCount(info.getRouteRemainLightCount());
        // A bitmap from the SDK takes priority. Only when there is none is a drawable id from the
        // static table set, and it goes through setTurnType, not setTurnIcon.
        if (info.getIconBitmap() != null) {
            t3NaviInfo.setTurnIcon(info.getIconBitmap());
        } else {
            int turnIconResType = info.getIconType();
            // Icon types beyond the last table slot fall back to index 9. For example, type 25
            // yields the sou9 drawable, the same one as types 0, 1 and 9.
            if (turnIconResType > 20) {
                turnIconResType = 9;
            }
            t3NaviInfo.setTurnType(turnIconResources[turnIconResType]);
        }
        t3NaviInfo.setSegmentIndex(info.getCurStep());
        // The step and link indexes in info are resolved against whatever path the service holds
        // now; with no path, fee and traffic stay unset. Traffic is set only when both indexes are
        // non-negative and lie inside the path's steps and that step's links.
        AMapNaviPath naviPath = naviService.getNaviPath();
        if (naviPath != null) {
            // A step index at or past the number of steps leaves the segment fee unset.
            if (info.getCurStep() < naviPath.getSteps().size()) { //收费
                t3NaviInfo.setSegmentFee(naviPath.getSteps().get(info.getCurStep()).getTollCost());
            }
            //路况
            if (info.getCurStep() >= 0 && info.getCurLink() >= 0)
                if (naviPath.getSteps().size() > info.getCurStep())
                    if (naviPath.getSteps().get(info.getCurStep()).getLinks().size()
                            > info.getCurLink())
                        t3NaviInfo.setTrafficStatus(naviPath.getSteps()
                                .get(info.getCurStep())
                                .getLinks()
                                .get(info.getCurLink())
                                .getTrafficStatus());
        }
        return t3NaviInfo;
    }

    /**
     * Status codes 0 to 4 pass through and any other code becomes 1. The length is copied, and the
     * point range is whatever the caller supplies; toT3TrafficStatuses passes -1 for both ends.
     */
    public static T3TrafficStatus toT3TrafficStatus(AMapTrafficStatus aMapTrafficStatus,
                                                    int startIndex, int endIndex) {
        int aMapStatus;
        switch (aMapTrafficStatus.getStatus()) {
            case 0:
                aMapStatus = 0;
                break;
            case 1:
                aMapStatus = 1;
                break;
            case 2:
                aMapStatus = 2;
                break;
            case 3:
                aMapStatus = 3;
                break;
            case 4:
                aMapStatus = 4;
                break;
            default:
                aMapStatus = 1;
                break;
        }
        return new T3TrafficStatus(aMapStatus, aMapTrafficStatus.getLength(), startIndex, endIndex);
    }

    /**
     * Carries over only the page count and the POI list. A null or empty POI list leaves pois
     * null, because toT3PoiItems returns null for both.
     */
    public static T3PoiResult toT3PoiResult(@NotNull PoiResult result) {
        T3PoiResult t3PoiResult = new T3PoiResult();
        t3PoiResult.setPageCount(result.getPageCount());
        t3PoiResult.setPois(toT3PoiItems(result.getPois()));
        return t3PoiResult;
    }

    /**
     * Maps AMap calculation types 0, 1, 9 and 200 to 1, 3, 4 and 2. Any other type becomes 5.
     */
    public static int toT3CalcRouteType(AMapCalcRouteResult result) {
        switch (result.getCalcRouteType()) {
            case 0:
                return 1;
            case 1:
                return 3;
            case 9:
                return 4;
            case 200:
                return 2;
            default:
                return 5;
        }
    }

    /**
     * Returns null for a null input. An AMap error code of 0 is stored as -1 and any other code is
     * kept, so 0 never reaches the error field; for example, 0 becomes -1 and 2 stays 2. The T3
     * code is fixed at 0 and the source at 2.
     */
    public static T3CalcRouteResult toT3CalcRouteResult(AMapCalcRouteResult result) {
        if (result == null) return null;
        T3CalcRouteResult t3Result = new T3CalcRouteResult();
        t3Result.setT3Code(0);
        t3Result.setErrorCode(result.getErrorCode() == 0 ? -1 : result.getErrorCode());
        t3Result.setErrorMsg(result.getErrorDetail());
        t3Result.setCalcRouteType(toT3CalcRouteType(result));
        t3Result.setSource(2);
        return t3Result;
    }

    /**
     * Returns null rather than an empty list for null or empty input, so toT3RoutePath sets a null
     * camera list for a path with no cameras. Otherwise order is kept.
     */
    public static List<T3CameraInfo> toT3CameraInfos(List<AMapNaviCameraInfo> aMapCameras) {
        if (aMapCameras == null || aMapCameras.isEmpty()) return null;
        List<T3CameraInfo> cameras = new ArrayList<>(aMapCameras.size());
        for (AMapNaviCameraInfo aMapCamera : aMapCameras) {
            cameras.add(toT3CameraInfo(aMapCamera));
        }
        return cameras;
    }

    /**
     * Maps title to name, sub name to sname and snippet to address, and turns the sub POI's
     * LatLonPoint into a new T3LatLng.
     */
    public static T3ChildPoiItem toT3ChildPoiItem(SubPoiItem aMapPoi) {
        T3ChildPoiItem t3Poi = new T3ChildPoiItem();
        t3Poi.setName(aMapPoi.getTitle());
        t3Poi.setSname(aMapPoi.getSubName());
        t3Poi.setAddress(aMapPoi.getSnippet());
        t3Poi.setLocation(new T3LatLng(aMapPoi.getLatLonPoint().getLatitude(),
                aMapPoi.getLatLonPoint().getLongitude()));
        return t3Poi;
    }

    /**
     * Goes the opposite way from the other converters: builds the LatLonPoint type that the AMap
     * search services take from a T3LatLng.
     */
    public static LatLonPoint toLatLonPoint(T3LatLng t3LatLng) {
        return new LatLonPoint(t3LatLng.getLatitude(), t3LatLng.getLongitude());
    }

    /**
     * Null gives null, but an empty list gives an empty list, unlike the AMap-to-T3 list
     * converters here, which return null for empty input. Order is kept.
     */
    public static List<LatLonPoint> toLatLonPoints(List<T3LatLng> t3LatLngList) {
        if (t3LatLngList == null) return null;
        List<LatLonPoint> tmpList = new ArrayList<>(t3LatLngList.size());
        for (int i = 0; i < t3LatLngList.size(); i++) {
            tmpList.add(new LatLonPoint(t3LatLngList.get(i).getLatitude(),
                    t3LatLngList.get(i).getLongitude()));
        }
        return tmpList;
    }

    /**
     * Returns null both for a null location and for any location whose error code is not
     * LOCATION_SUCCESS. Callers that need to tell these apart can use toLocationErrorCode.
     */
    public static T3Location toT3Location(AMapLocation aMapLocation) {
        T3Location t3Loc = null;
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                t3Loc = new T3Location(aMapLocation.getProvider());
                t3Loc.setLongitude(aMapLocation.getLongitude());
                t3Loc.setLatitude(aMapLocation.getLatitude());
                t3Loc.setAltitude(aMapLocation.getAltitude());
                t3Loc.setBearing(aMapLocation.getBearing());
                t3Loc.setAccuracy(aMapLocation.getAccuracy());
                // Scaling by 3.6 turns metres per second into km/h; for example, 10 m/s from the
                // SDK becomes 36 km/h.
                t3Loc.setSpeed(3.6f * aMapLocation.getSpeed());//转换为km/h
                t3Loc.setLocationType(toT3LocationType(aMapLocation.getLocationType()));
                t3Loc.setTime(aMapLocation.getTime());
                t3Loc.setSatellites(aMapLocation.getSatellites());
                t3Loc.setTrustLevel(toT3TrustLevel(aMapLocation.getTrustedLevel()));
                t3Loc.setFromMock(aMapLocation.isFromMockProvider());
                t3Loc.setSource(2);
                // An address is attached only when the area code is not empty. City code, city and
                // address text are then copied even if they are empty, and the address repeats the
                // location's own coordinates.
                if (!TextUtils.isEmpty(aMapLocation.getAdCode())) {
                    T3Address address = new T3Address();
                    address.setLatitude(aMapLocation.getLatitude());
                    address.setLongitude(aMapLocation.getLongitude());
                    address.setAreaCode(aMapLocation.getAdCode());
                    address.setCityCode(aMapLocation.getCityCode());
                    address.setCity(aMapLocation.getCity());
                    address.setAddress(aMapLocation.getAddress());
                    t3Loc.setAddress(address);
                }
            }
        }
        return t3Loc;
    }

    /**
     * Builds a T3Location from the navigation fix, then wraps it with path-matching data: whether
     * the fix matched the path, the step and link indexes and, when the service holds a path, the
     * route id, a flattened point index and the traffic status of the current link.
     */
    public static T3NaviLocation toT3NaviLocation(AMapNavi naviService, AMapNaviLocation location) {
        // Location type 1 gives provider network and T3 location type 2. Every other type gives
        // gps and 1. Trust level is fixed at 1, and speed is copied as reported.
        T3Location t3Loc = new T3Location(location.getLocationType() == 1
                ? "network" : "gps");
        t3Loc.setLatitude(location.getCoord().getLatitude());
        t3Loc.setLongitude(location.getCoord().getLongitude());
        t3Loc.setAltitude(location.getAltitude());
        t3Loc.setAccuracy(location.getAccuracy());
        t3Loc.setSpeed(location.getSpeed());
        t3Loc.setBearing(location.getBearing());
        t3Loc.setTime(location.getTime());
        t3Loc.setLocationType(location.getLocationType() == 1
                ? 2 : 1);
        t3Loc.setTrustLevel(1);
        t3Loc.setSource(2);
        T3NaviLocation t3NaviLocation = new T3NaviLocation(t3Loc);
        t3NaviLocation.setValid(location.isMatchNaviPath());
        t3NaviLocation.setSegmentIndex(location.getCurStepIndex());
        t3NaviLocation.setLinkIndex(location.getCurLinkIndex());
        // Indexes are resolved against the service's current path. With no path, route id, point
        // index and traffic status all stay unset, while the step and link indexes above are still
        // set.
        AMapNaviPath naviPath = naviService.getNaviPath();
        if (naviPath != null) {
            // The route id is the path id written as a decimal string, the same form toT3RoutePath
            // uses, so ids from both methods can be compared as strings.
            t3NaviLocation.setRouteId(String.valueOf(naviPath.getPathid()));
            //获取坐标索引
            if (location.getCurStepIndex() >= 0
                    && (location.getCurStepIndex() < naviPath.getSteps().size())) {
                // The point index starts from the step's first point index in the whole path and
                // adds the coordinate counts of the links before the current one.
                AMapNaviStep naviStep = naviPath.getSteps().get(location.getCurStepIndex());
                int pointIndex = naviStep.getStartIndex();
                for (int i = 0; i < location.getCurLinkIndex(); i++) {
                    // Stops at the step's last link when the link index is larger than the number
                    // of links, so the sum never reads past the list.
                    if (i >= naviStep.getLinks().size()) break;
                    pointIndex += naviStep.getLinks().get(i).getCoords().size();
                }
                // For a link index above 0 the sum is reduced by the link index. Example: step
                // start 10, earlier links of 4 and 5 points, link index 2 and point index 1 give
                // 10 + 4 + 5 - 2 + 1 = 18.
                if (location.getCurLinkIndex() > 0)
                    pointIndex -= location.getCurLinkIndex();
                pointIndex += location.getCurPointIndex();
                t3NaviLocation.setPointIndex(pointIndex);
            }
            //路况
            if (location.getCurStepIndex() >= 0 && location.getCurLinkIndex() >= 0)
                if (naviPath.getSteps().size() > location.getCurStepIndex())
                    if (naviPath.getSteps().get(location.getCurStepIndex()).getLinks().size()
                            > location.getCurLinkIndex())
                        t3NaviLocation.setTrafficStatus(naviPath.getSteps()
                                .get(location.getCurStepIndex())
                                .getLinks()
                                .get(location.getCurLinkIndex())
                                .getTrafficStatus());
        }
        return t3NaviLocation;
    }

    /**
     * Wraps a path group with fixed values: T3 code 0, error code -1 (the value
     * toT3CalcRouteResult gives for AMap error 0), no message, route type 1 and source 2. The main
     * path becomes the route path, each path in the group goes into the multi-path list, and the
     * group object itself is kept as the native pointer.
     */
    public static T3CalcRouteResult toT3RouteGroupResult(AMapNaviPathGroup pathGroup) {
        if (pathGroup == null) return null;
        T3CalcRouteResult t3Result = new T3CalcRouteResult();
        t3Result.setT3Code(0);
        t3Result.setErrorCode(-1);
        t3Result.setErrorMsg(null);
        t3Result.setCalcRouteType(1);
        t3Result.setSource(2);
        t3Result.setRoutePath(toT3RoutePath(pathGroup.getMainPath()));
        t3Result.setMultiRoutePath(toT3RoutePathsArray(pathGroup.getNaviPaths()));
        t3Result.setNativePtr(pathGroup);
        return t3Result;
    }

    /**
     * Null or empty input gives null, not an empty list. Otherwise points are converted in order.
     */
    public static List<T3LatLng> toT3LatLngs(List<NaviLatLng> list) {
        if (list == null || list.isEmpty()) return null;
        List<T3LatLng> tmpList = new ArrayList<>(list.size());
        for (NaviLatLng item : list) {
            tmpList.add(new T3LatLng(item.getLatitude(), item.getLongitude()));
        }
        return tmpList;
    }

    /**
     * Null or empty input gives null. For each POI, the point, entrance and exit are converted
     * only when present. Children are converted through toT3ChildPoiItem and set only when the sub
     * POI list has entries; otherwise children stay unset.
     */
    public static List<T3PoiItem> toT3PoiItems(List<PoiItem> poiItems) {
        if (poiItems == null || poiItems.isEmpty()) return null;
        List<T3PoiItem> pois = new ArrayList<>(poiItems.size());
        for (PoiItem poi : poiItems) {
            T3PoiItem t3PoiItem = new T3PoiItem();
            t3PoiItem.setAdCode(poi.getAdCode());
            t3PoiItem.setCityName(poi.getCityName());
            t3PoiItem.setAdName(poi.getAdName());
            t3PoiItem.setCityCode(poi.getCityCode());
            t3PoiItem.setPoiId(poi.getPoiId());
            t3PoiItem.setDistance(poi.getDistance());
            t3PoiItem.setTitle(poi.getTitle());
            t3PoiItem.setSnippet(poi.getSnippet());
            t3PoiItem.setDirection(poi.getDirection());
            if (poi.getLatLonPoint() != null)
                t3PoiItem.setLatLng(new T3LatLng(poi.getLatLonPoint().getLatitude(),
                        poi.getLatLonPoint().getLongitude()));
            if (poi.getEnter() != null)
                t3PoiItem.setEnter(new T3LatLng(poi.getEnter().getLatitude(),
                        poi.getEnter().getLongitude()));
            if (poi.getExit() != null)
                t3PoiItem.setExit(new T3LatLng(poi.getExit().getLatitude(),
                        poi.getExit().getLongitude()));
            List<SubPoiItem> children = poi.getSubPois();
            if (!children.isEmpty()) {
                List<T3ChildPoiItem> tmpChildren = new ArrayList<>();
                for (SubPoiItem subPoiItem : children) {
                    tmpChildren.add(toT3ChildPoiItem(subPoiItem));
                }
                t3PoiItem.setChildren(tmpChildren);
            }
            pois.add(t3PoiItem);
        }
        return pois;
    }

    /**
     * Copies the path summary, converts points, cameras and traffic lights through the list
     * helpers, then calls fillRouteSegments to add segments, links and traffic ranges. Step fees
     * and links are always flagged as supported for these paths.
     */
    public static T3RoutePath toT3RoutePath(AMapNaviPath aMapNaviPath) {
        if (aMapNaviPath == null) return null;
        T3RoutePath t3Path = new T3RoutePath();
        t3Path.setRouteId(String.valueOf(aMapNaviPath.getPathid()));
        t3Path.setLabel(aMapNaviPath.getLabels());
        t3Path.setLength(aMapNaviPath.getAllLength());
        t3Path.setTime(aMapNaviPath.getAllTime());
        t3Path.setFee(aMapNaviPath.getTollCost());
        t3Path.setSupportStepFee(true);
        t3Path.setSupportLink(true);
        t3Path.setRoutePoints(toT3LatLngs(aMapNaviPath.getCoordList()));
        t3Path.setCameraList(toT3CameraInfos(aMapNaviPath.getAllCameras()));
        t3Path.setWaypointIndexes(aMapNaviPath.getWayPointIndex());
        t3Path.setTrafficLights(toT3LatLngs(aMapNaviPath.getLightList()));
        // The car-to-foot point is copied into the car-to-step field only when the SDK provides
        // one.
        if (aMapNaviPath.getCarToFootPoint() != null) {
            t3Path.setCarToStepPoint(new T3LatLng(aMapNaviPath.getCarToFootPoint().getLatitude(),
                    aMapNaviPath.getCarToFootPoint().getLongitude()));
        }
        fillRouteSegments(aMapNaviPath, t3Path);
        // A restriction is attached only when the SDK provides one and its title type is not -1.
        if (aMapNaviPath.getRestrictionInfo() != null) {
            if (aMapNaviPath.getRestrictionInfo().getTitleType() != -1) {
                t3Path.setRestrictionInfo(new T3RestrictionInfo(aMapNaviPath.getRestrictionInfo().getTitleType(),
                        aMapNaviPath.getRestrictionInfo().getRestrictionTitle(),
                        aMapNaviPath.getRestrictionInfo().getTips()));
            }
        }
        return t3Path;
    }

    /**
     * Null or empty maps give null. The list order follows the HashMap's iteration order, which
     * Java does not promise to match key order.
     */
    public static List<T3RoutePath> toT3RoutePathsByMap(HashMap<Integer, AMapNaviPath> map) {
        if (map == null || map.isEmpty()) return null;
        List<T3RoutePath> t3Paths = new ArrayList<>();
        for (AMapNaviPath aMapNaviPath : map.values()) {
            t3Paths.add(toT3RoutePath(aMapNaviPath));
        }
        return t3Paths;
    }

    /**
     * Takes amapNaviPath out of each NaviPath and keeps the array order. A null or empty array
     * gives null.
     */
    public static List<T3RoutePath> toT3RoutePathsArray(NaviPath[] naviPaths) {
        if (naviPaths == null || naviPaths.length == 0) return null;
        List<T3RoutePath> t3Paths = new ArrayList<>();
        for (NaviPath naviPath : naviPaths) {
            t3Paths.add(toT3RoutePath(naviPath.amapNaviPath));
        }
        return t3Paths;
    }

    /**
     * Used where no point range is known, so each status gets -1 as both its start and end index.
     */
    public static List<T3TrafficStatus> toT3TrafficStatuses(List<AMapTrafficStatus> aMapTrafficStatuses) {
        if (aMapTrafficStatuses == null || aMapTrafficStatuses.isEmpty()) return null;
        List<T3TrafficStatus> t3Statuses = new ArrayList<>(aMapTrafficStatuses.size());
        for (AMapTrafficStatus aMapTrafficStatus : aMapTrafficStatuses) {
            t3Statuses.add(toT3TrafficStatus(aMapTrafficStatus, -1, -1));
        }
        return t3Statuses;
    }

    /**
     * A first pass over the steps builds segments and links with point ranges and sums the walking
     * length. The guide group names are then joined. A last pass maps each traffic status to a
     * point range by looking up link indexes in the combined link list. That last pass depends on
     * the link ranges from the first pass, so the order must stay. With no steps the method
     * returns before touching the path.
     */
    public static void fillRouteSegments(AMapNaviPath aMapNaviPath, T3RoutePath t3RoutePath) {
        List<AMapNaviStep> aMapNaviSteps = aMapNaviPath.getSteps();
        if (aMapNaviSteps == null || aMapNaviSteps.isEmpty()) return;
        int footStepLength = 0;
        List<T3RouteSegment> segments = new ArrayList<>(aMapNaviSteps.size());
        List<T3RouteLink> allLinks = new ArrayList<>();
        List<T3RouteLink> links;
        String roadJoinedName = "";
        for (AMapNaviStep step : aMapNaviSteps) {
            //路段
            if (step.getLinks() != null && !step.getLinks().isEmpty()) {
                links = new ArrayList<>(step.getLinks().size());
                // Each link's range starts at the step's start index and spans its coordinate
                // count. The next link starts on the previous link's end point, so neighbouring
                // links share one point. For example, a step start of 10 with links of 4 and 3
                // points gives ranges 10 to 13 and 13 to 15.
                int startIndex = step.getStartIndex();
                for (AMapNaviLink link : step.getLinks()) {
                    int endIndex = startIndex + link.getCoords().size() - 1;
                    links.add(new T3RouteLink(link.getLength(),
                            link.getTime(),
                            link.getLinkType(),
                            toT3RoadType(link),
                            toT3RoadClass(link),
                            link.getTrafficStatus(),
                            link.getTrafficLights(),
                            startIndex,
                            endIndex,
                            link.getRoadName()));
                    // The walking length sums links of link type 1 and links of road class 10.
                    // Because the two checks are in an if/else, a link that matches both is
                    // counted once.
                    if (link.getLinkType() == 1) {
                        footStepLength += link.getLength();
                    } else if (link.getRoadClass() == 10) {
                        footStepLength += link.getLength();
                    }
                    startIndex = endIndex;
                }
            } else {
                // A step without links still produces a segment, with an empty road name and null
                // links, and adds nothing to allLinks.
                links = null;
            }
            //路线
            segments.add(new T3RouteSegment((step.getLinks() != null && !step.getLinks().isEmpty())
                    ? step.getLinks().get(0).getRoadName() : "",
                    step.getLength(),
                    step.getTime(),
                    step.getTollCost(),
                    step.getTrafficLightCount(),
                    step.getStartIndex(),
                    step.getEndIndex(),
                    links));
            // allLinks collects links in step order, so a link index counts across the whole path,
            // which is how the traffic pass below looks links up.
            if (links != null) allLinks.addAll(links);
        }
        List<AMapNaviRouteGuideGroup> aMapNaviRouteGuideGroups = aMapNaviPath.getNaviGuideList();
        // Group names are joined in list order with " -> ". For example, groups A, B and C give "A
        // -> B -> C". With no groups, the joined name stays empty.
        if (aMapNaviRouteGuideGroups != null && !aMapNaviRouteGuideGroups.isEmpty()) {
            for (AMapNaviRouteGuideGroup group : aMapNaviRouteGuideGroups) {
                String groupName = group.getGroupName();
                if (!roadJoinedName.isEmpty()) groupName = roadJoinedName + " -> " + groupName;
                roadJoinedName = groupName;
            }
        }
        t3RoutePath.setSegments(segments);
        t3RoutePath.setLinks(allLinks);
        t3RoutePath.setFootStepLength(footStepLength);
        t3RoutePath.setRouteJoinedName(roadJoinedName);
        //####路况
        int routePointCount = aMapNaviPath.getCoordList().size();
        List<AMapTrafficStatus> aMapTrafficStatuses = aMapNaviPath.getTrafficStatuses();
        // With no statuses, the path gets an empty list, not null.
        List<T3TrafficStatus> t3TrafficStatuses = new ArrayList<>(aMapTrafficStatuses.size());
        if (aMapTrafficStatuses.size() == 1) {
            t3TrafficStatuses.add(toT3TrafficStatus(aMapTrafficStatuses.get(0),
                    0, routePointCount - 1));
        } else if (aMapTrafficStatuses.size() > 1) {
            // indexes keep their previous values when a link index is out of range
            int startIndex = 0, endIndex = -1;
            // Each status except the last spans from the start point of its own link to one point
            // before the start point of the next status's link. For example, link indexes 0 and 2
            // with link starts 0 and 6 on a 20-point route give 0 to 5 for the first status and 6
            // to 19 for the last.
            for (int i = 0; i < aMapTrafficStatuses.size() - 1; i++) {
                if (aMapTrafficStatuses.get(i).getLinkIndex() < allLinks.size())
                    startIndex = allLinks.get(aMapTrafficStatuses.get(i).getLinkIndex())
                            .getStartIndex();
                if (aMapTrafficStatuses.get(i + 1).getLinkIndex() < allLinks.size())
                    endIndex = allLinks.get(aMapTrafficStatuses.get(i + 1).getLinkIndex())
                            .getStartIndex();
                t3TrafficStatuses.add(toT3TrafficStatus(aMapTrafficStatuses.get(i),
                        startIndex, endIndex - 1));
            }
            //加上最后一段拥堵
            startIndex = endIndex;
            // The last status starts at the end index left by the loop, which is the start point
            // of its own link when that link index is in range.
            t3TrafficStatuses.add(toT3TrafficStatus(aMapTrafficStatuses.get(aMapTrafficStatuses.size() - 1),
                    startIndex, routePointCount - 1));
        }
        t3RoutePath.setTrafficStatus(t3TrafficStatuses);
    }

    /**
     * Only the application context reaches the converter, whatever context the caller passes in.
     * The 2 matches the source value the converters here set on results.
     */
    public static LatLngConverter createLocationClient(Context context) {
        return new T3CoordConverter(context.getApplicationContext(), 2);
    }

    /**
     * Each call returns a new GdNaviRouteSearch, typed as the NaviRouteSearcher interface.
     */
    public static NaviRouteSearcher createSearchService() {
        return new GdNaviRouteSearch();
    }

    /**
     * Each call returns a new GdPoiSearch, typed as the PoiSearcher interface.
     */
    public static PoiSearcher createRouteService() {
        return new GdPoiSearch();
    }

    /**
     * Each call returns a new GdReverseGeocoder, typed as the ReverseGeocoder interface.
     */
    public static ReverseGeocoder createMapService() {
        return new GdReverseGeocoder();
    }
}
