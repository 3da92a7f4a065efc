/*
 * Converts map, navigation, location and search results from the SDK's model classes into the
 * app's own T3 beans, and hands out the reverse-geocoder and drive-route-searcher implementations
 * through factory methods. Every method is static and keeps no state between calls. A route plan
 * flows from toT3CalcRouteResult through toT3RoutePaths and toT3RoutePath into the segment, link,
 * traffic and point converters. toT3RouteSegments also writes the joined road name back onto the
 * path it is given, so it must receive the path being built. The list converters return null, not
 * an empty list, for null or empty input, and numeric SDK codes are remapped by switch tables with
 * fallback values.
 */
package com.briletia.driver.map;

import android.text.TextUtils;

import com.briletia.driver.map.bean.T3Address;
import com.briletia.driver.map.bean.T3LatLng;
import com.briletia.driver.map.bean.T3Location;
import com.briletia.driver.map.bean.camera.T3CameraPosition;
import com.briletia.driver.map.bean.navi.T3CalcRouteResult;
import com.briletia.driver.map.bean.navi.T3NaviInfo;
import com.briletia.driver.map.bean.navi.T3NaviLocation;
import com.briletia.driver.map.bean.navi.T3RestrictionInfo;
import com.briletia.driver.map.bean.navi.T3RouteLink;
import com.briletia.driver.map.bean.navi.T3RoutePath;
import com.briletia.driver.map.bean.navi.T3RouteSegment;
import com.briletia.driver.map.bean.navi.T3TrafficStatus;
import com.briletia.driver.map.bean.search.T3PoiItem;
import com.briletia.driver.map.bean.search.T3PoiResult;
import com.briletia.driver.map.services.ReverseGeocoder;
import com.briletia.driver.map.services.DriveRouteSearcher;
import com.briletia.driver.map.services.TxReverseGeocoder;
import com.briletia.driver.map.services.TXRouteSearcher;
import com.tencent.lbssearch.httpresponse.AdInfo;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.map.fusionlocation.model.TencentGeoLocation;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.navix.api.model.NavDriveDataInfo;
import com.tencent.navix.api.model.NavDriveRoute;
import com.tencent.navix.api.model.NavDriveRouteData;
import com.tencent.navix.api.model.NavError;
import com.tencent.navix.api.model.NavLocation;
import com.tencent.navix.api.model.NavRouteLocation;
import com.tencent.navix.api.model.NavRoutePlan;
import com.tencent.navix.api.model.NavRoutePoint;
import com.tencent.navix.api.model.NavRouteSegment;
import com.tencent.navix.api.model.NavRouteSegmentRoadName;
import com.tencent.navix.api.model.NavRouteTrafficItem;
import com.tencent.navix.api.model.NavSearchPoint;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Has no fields and only static methods, so callers use it without creating an instance.
 */
public class MapConverter {
    /**
     * Builds a new TxReverseGeocoder on each call; nothing is cached, so two callers never share
     * one instance.
     */
    public static ReverseGeocoder createReverseGeocoder() {
        return new TxReverseGeocoder();
    }

    /**
     * Builds a new TXRouteSearcher on each call, with no caching, in the same way as
     * createReverseGeocoder.
     */
    public static DriveRouteSearcher createDriveRouteSearcher() {
        return new TXRouteSearcher();
    }

    /**
     * Matches provider names ignoring case: "gps" or "GPS" gives 1 and "network" gives 2. Any
     * other name falls through to 5, and so does null, because equalsIgnoreCase called on a
     * literal returns false for null.
     */
    private static int toLocationType(String providerName) {
        int code = 5;
        if ("gps".equalsIgnoreCase(providerName)) {
            code = 1;
        } else if ("network".equalsIgnoreCase(providerName)) {
            code = 2;
        }
        return code;
    }

    /**
     * Returns null for a null point, while fromTencentLatLng and toT3CameraPosition below read
     * their argument's fields directly and so need a non-null argument.
     */
    public static T3LatLng toT3LatLng(NavSearchPoint point) {
        if (point == null) return null;
        return new T3LatLng(point.getLatitude(), point.getLongitude());
    }

    public static T3LatLng fromTencentLatLng(LatLng latLng) {
        return new T3LatLng(latLng.latitude, latLng.longitude);
    }

    /**
     * Copies the target coordinates, zoom, tilt and bearing in the order the T3CameraPosition
     * constructor takes them; the camera position and its target must both be non-null.
     */
    public static T3CameraPosition toT3CameraPosition(CameraPosition txCameraPosition) {
        return new T3CameraPosition(new T3LatLng(txCameraPosition.target.latitude, txCameraPosition.target.longitude), txCameraPosition.zoom, txCameraPosition.tilt, txCameraPosition.bearing);
    }

    /**
     * Reads speed, passed distance and passed time from the outer info but every other value from
     * the chosen route data. The remaining time is multiplied by 60, so 12 minutes is stored as
     * 720 seconds.
     */
    public static T3NaviInfo toT3NaviInfo(NavDriveDataInfo navDriveDataInfo) {
        T3NaviInfo result = new T3NaviInfo();

        // 优先取主路数据
        NavDriveRouteData driveRouteData = navDriveDataInfo.mainRouteData;
        // The first entry of navRoutes is used only when mainRouteData is null and the list has at
        // least one entry; otherwise driveRouteData stays null.
        if (driveRouteData == null && navDriveDataInfo.navRoutes != null && navDriveDataInfo.navRoutes.size() > 0) {
            // 取第一条路线数据
            driveRouteData = navDriveDataInfo.navRoutes.get(0);
        }
        // With no route data at all, none of the setters run, so the object comes back with only
        // its constructor defaults.
        if (driveRouteData != null) {
            result.setCurrRoadName(driveRouteData.getCurrRoadName());
            result.setNextRoadName(driveRouteData.getNextRoadName());
            // 距离下个路口距离
            result.setLeftDistanceToNextRoad(driveRouteData.getNextIntersectionRemainingDistance());
            // 剩余距离
            result.setLeftDistance(driveRouteData.getRemainingDist());
            // 剩余（分钟->秒）
            result.setLeftTime(driveRouteData.getRemainingTime() * 60);
            // 当前速度（公里/小时）
            result.setSpeed(navDriveDataInfo.getSpeedKMH());
            // 限制速度
            result.setLimitSpeed(driveRouteData.getLimitSpeed());
            // 剩余红绿灯（个）
            result.setLeftLightCount(driveRouteData.getRemainingTrafficLightCount());
            // 转向图标bmp对象
            result.setTurnIcon(driveRouteData.getNextIntersectionBitmap());
            // 已行驶距离
            result.setDroveDistance(navDriveDataInfo.getPassedDistance());
            // 已行驶时长
            result.setDroveTime(navDriveDataInfo.getPassedTime());
            // 本段路费，暂不支持
            result.setSegmentFee(-1);
        }
        // Never returns null, even when the input carried no route data.
        return result;
    }

    /**
     * Builds a T3Location from the SDK route location and then wraps it with the route-matching
     * details: route id, validity, segment index and point index.
     */
    public static T3NaviLocation toT3NaviLocation(NavRouteLocation routeLoc) {
        // Uses getAdsorbLocation() when it is non-null and otherwise falls back to
        // getOrigLocation(); the chosen location must be non-null for the reads that follow.
        NavLocation loc = routeLoc.getAdsorbLocation() != null ? routeLoc.getAdsorbLocation() : routeLoc.getOrigLocation();
        // Provider 1 becomes "gps" here and location type 1 below; any other provider value
        // becomes "network" and location type 2.
        T3Location from = new T3Location(loc.getProvider() == 1 ? "gps" : "network");
        from.setLatitude(loc.getLatLng().latitude);
        from.setLongitude(loc.getLatLng().longitude);
        from.setAccuracy(loc.getAccuracy());
        from.setAltitude(loc.getAltitude());
        from.setBearing(loc.getDirection());
        // Converts metres per second to kilometres per hour, so 10 m/s is stored as 36.
        from.setSpeed(loc.getSpeed() * 3.6f);
        // Scales the timestamp by 1000; the 1000L literal makes the multiplication run in long
        // arithmetic, so large timestamps do not overflow int.
        from.setTime(loc.getTimestamp() * 1000L);
        from.setLocationType(loc.getProvider() == 1 ? 1 : 2);
        // Sets trust level 1 for navigation locations, whereas toT3Location sets 2. Both
        // converters set source 3.
        from.setTrustLevel(1);
        from.setSource(3);
        // isSmartMock() sets the mock flag here, and the isSmartMock field below sets the
        // inertia-GPS flag, so the two flags come from the same SDK state.
        from.setFromMock(routeLoc.isSmartMock());

        T3NaviLocation result = new T3NaviLocation(from);
        result.setRouteId(routeLoc.routeId);
        result.setValid(routeLoc.isValid());
        // Copies segIdx and pointIdx straight from the SDK fields; the link index is always -1.
        result.setSegmentIndex(routeLoc.segIdx);
        // 不支持
        result.setLinkIndex(-1);
        result.setPointIndex(routeLoc.pointIdx);
        // 惯性导航
        result.setInertiaGPS(routeLoc.isSmartMock);

        return result;
    }

    /**
     * Status codes: unknown gives 0, slow 2, very slow 3 and jam 4. Any status not listed keeps 1.
     * Distance, from and to are passed through unchanged.
     */
    public static T3TrafficStatus toT3TrafficStatus(NavRouteTrafficItem item) {
        int statusType = 1;
        switch (item.getTrafficStatus()) {
            case TRAFFIC_UNKNOWN:
                statusType = 0;
                break;
            case TRAFFIC_SLOW:
                statusType = 2;
                break;
            case TRAFFIC_VERY_SLOW:
                statusType = 3;
                break;
            case TRAFFIC_JAM:
                statusType = 4;
                break;
            default:
                break;
        }
        return new T3TrafficStatus(statusType, item.getDistance(),
                item.getFrom(), item.getTo());
    }

    /**
     * Copies count into the page count without change; when data is null or empty, the POI list is
     * set to null.
     */
    public static T3PoiResult toT3PoiResult(@NotNull SearchResultObject result) {
        T3PoiResult t3poiResult = new T3PoiResult();
        t3poiResult.setPageCount(result.count);
        t3poiResult.setPois(toT3PoiItems(result.data));
        return t3poiResult;
    }

    /**
     * Remaps SDK route codes: 1 gives 3, 2 gives 6, 3 gives 5, 4 to 6 give 4 and 8 gives 2. Every
     * other value, including 0 and 7, keeps the default 1.
     */
    public static int mapDriveCode(int txResult) {
        int code = 1;
        switch (txResult) {
            case 1:
                code = 3;
                break;
            case 2:
                code = 6;
                break;
            case 3:
                code = 5;
                break;
            case 4:
            case 5:
            case 6:
                code = 4;
                break;
            case 8:
                code = 2;
                break;
        }
        return code;
    }

    /**
     * Shares the 1, 4-6 and 8 cases with mapDriveCode, but maps 0 to 1 and every other value (2,
     * 3, 7 and so on) to 5. errorObj and its error code must be non-null.
     */
    public static int toT3ErrorCode(NavError errorObj) {
        int code;
        int value = errorObj.getErrorCode().asValue();
        switch (value) {
            case 0:
                code = 1;
                break;
            case 1:
                code = 3;
                break;
            case 4:
            case 5:
            case 6:
                code = 4;
                break;
            case 8:
                code = 2;
                break;
            default:
                code = 5;
                break;
        }
        return code;
    }

    /**
     * Marks the result as a success with error code -1 and a null message. The first route becomes
     * the main path, and all routes, the first one included, go into the multi-route list, so the
     * first route is converted twice into separate objects.
     */
    public static T3CalcRouteResult toT3CalcRouteResult(NavRoutePlan<NavDriveRoute> calcResult) {
        T3CalcRouteResult target = new T3CalcRouteResult();
        target.setT3Code(0);
        target.setErrorCode(-1);
        target.setErrorMsg(null);

        target.setCalcRouteType(1);

        List<NavDriveRoute> results = calcResult.getRoutes();
        // With a null or empty route list, the main path is left unset, and toT3RoutePaths then
        // sets the multi-route list to null.
        if (results != null && results.size() > 0) {
            target.setRoutePath(toT3RoutePath(results.get(0)));
        }

        target.setMultiRoutePath(toT3RoutePaths(calcResult.getRoutes()));
        target.setSource(3);
        // Keeps the original plan object on the result next to the converted copy.
        target.setNativePtr(calcResult);

        return target;
    }

    /**
     * Builds a failure result with no paths. A null errorObj yields error code -1 and the message
     * "unknown error"; otherwise the code and message come straight from the error object.
     */
    public static T3CalcRouteResult toT3ErrorResult(NavError errorObj) {
        T3CalcRouteResult target = new T3CalcRouteResult();
        target.setT3Code(0);
        target.setErrorCode(errorObj != null ? errorObj.errorCode : -1);
        target.setErrorMsg(errorObj != null ? errorObj.message : "unknown error");

        target.setCalcRouteType(1);
        target.setSource(3);

        return target;
    }

    /**
     * Turns each segment road name into a link with its length, from, to and name, plus the
     * remapped kind and grade; the other fields are filled with fixed -1, 0 and false values.
     */
    public static List<T3RouteLink> toT3RouteLinks(List<NavRouteSegmentRoadName> navRoadNames) {
        if (navRoadNames != null && !navRoadNames.isEmpty()) {
            List<T3RouteLink> t3RouteLinks = new ArrayList<>(navRoadNames.size());
            for (NavRouteSegmentRoadName roadName : navRoadNames) {
                T3RouteLink t3RoadName = new T3RouteLink(roadName.getLength(),-1, -1,
                        mapRoadKind(roadName),mapRoadGrade(roadName), 0,
                        false,roadName.getFrom(),roadName.getTo(),
                        roadName.getName());
                t3RouteLinks.add(t3RoadName);
            }
            return t3RouteLinks;
        }
        return null;
    }

    /**
     * Types 1 to 3 map to 6 and types 4 to 6 map to 5; any other type, including 0, keeps 1.
     */
    public static int mapRouteStatus(int type) {
        int status = 1;
        switch (type) {

            case 1:
            case 2:
            case 3:
                status = 6;
                break;

            case 4:
            case 5:
            case 6:
                status = 5;
                break;
        }
        return status;
    }

    /**
     * Builds a location only when the SDK status is 0. A null input or any other status returns
     * null.
     */
    public static T3Location toT3Location(TencentGeoLocation txLocation) {
        if (txLocation == null) {
            return null;
        }
        T3Location t3Location = null;
        TencentLocation tencentLocation = txLocation.getLocation();
        if (txLocation.getStatus() == 0) {
            t3Location = new T3Location(tencentLocation.getProvider());
            t3Location.setLongitude(tencentLocation.getLongitude());
            t3Location.setLatitude(tencentLocation.getLatitude());
            t3Location.setAltitude(tencentLocation.getAltitude());
            t3Location.setBearing(tencentLocation.getBearing());
            // 精度
            t3Location.setAccuracy(tencentLocation.getAccuracy());
            // 原始单位：m/s
            t3Location.setSpeed(tencentLocation.getSpeed() * 3.6f);
            // 转换下provider -> locationType
            t3Location.setLocationType(toLocationType(tencentLocation.getProvider()));
            // 时间戳
            t3Location.setTime(tencentLocation.getTime());
            // 是否为模拟定位，1表示模拟定位
            t3Location.setFromMock(tencentLocation.isMockGps() == 1);
            // 额外的扩展
            if (tencentLocation.getExtra() != null) {
                // Bundle.getInt returns 0 when the "satellites" key is absent, so a missing value
                // reads as zero satellites.
                t3Location.setSatellites(tencentLocation.getExtra().getInt("satellites"));
            }
            // 置信度
            t3Location.setTrustLevel(2);
            // Uses the same source value 3 as the other converters in this class.
            t3Location.setSource(3);

            // TextUtils.isEmpty treats both null and "" as empty, so an address is attached only
            // when a city code is present. The city code is then written to both the area code and
            // the city code.
            if (!TextUtils.isEmpty(tencentLocation.getCityCode())) {
                T3Address address = new T3Address();
                address.setLatitude(tencentLocation.getLatitude());
                address.setLongitude(tencentLocation.getLongitude());
                address.setAreaCode(tencentLocation.getCityCode());
                address.setCityCode(tencentLocation.getCityCode());
                address.setCity(tencentLocation.getCity());
                address.setAddress(tencentLocation.getAddress());
                t3Location.setAddress(address);
            }

        }
        return t3Location;
    }

    /**
     * Reads each point's latLng field in order; returns null for a null or empty list.
     */
    public static List<T3LatLng> toT3RoutePoints(List<NavRoutePoint> navPoints) {
        if (navPoints != null && !navPoints.isEmpty()) {
            List<T3LatLng> points = new ArrayList<>(navPoints.size());
            for (NavRoutePoint point : navPoints) {
                points.add(new T3LatLng(point.latLng.latitude, point.latLng.longitude));
            }
            return points;
        }
        return null;
    }

    /**
     * Copies each LatLng's latitude and longitude into a new T3LatLng in list order; returns null
     * for a null or empty list.
     */
    public static List<T3LatLng> toT3LatLngList(List<LatLng> txLatLngs) {
        if (txLatLngs != null && !txLatLngs.isEmpty()) {
            List<T3LatLng> points = new ArrayList<>(txLatLngs.size());
            for (LatLng point : txLatLngs) {
                points.add(new T3LatLng(point.latitude, point.longitude));
            }
            return points;
        }
        return null;
    }

    /**
     * Admin-area fields are filled only when ad_info is present, and direction and coordinates
     * only when pano and latLng are present. Those fields stay unset otherwise.
     */
    public static List<T3PoiItem> toT3PoiItems(List<SearchResultObject.SearchResultData> txDatas) {
        if (txDatas != null && !txDatas.isEmpty()) {
            List<T3PoiItem> t3PoiItems = new ArrayList<>(txDatas.size());
            for (SearchResultObject.SearchResultData txData : txDatas) {
                T3PoiItem t3PoiItem = new T3PoiItem();
                AdInfo adInfo = txData.ad_info;
                if (adInfo != null) {
                    t3PoiItem.setAdCode(adInfo.adcode);
                    t3PoiItem.setCityName(adInfo.city);
                    t3PoiItem.setAdName(adInfo.name);
                    t3PoiItem.setCityCode(adInfo.city_code);
                }
                t3PoiItem.setPoiId(txData.id);
                // The cast to int truncates toward zero, so a distance of 12.9 becomes 12.
                t3PoiItem.setDistance((int) txData.distance);
                t3PoiItem.setTitle(txData.title);
                t3PoiItem.setSnippet(txData.address);
                SearchResultObject.SearchResultData.Pano pano = txData.pano;
                if (pano != null) {
                    // Stores the pano heading as text, so a heading of 90 becomes the string "90".
                    t3PoiItem.setDirection(String.valueOf(pano.heading));
                }
                LatLng latLng = txData.latLng;
                if (latLng != null) {
                    t3PoiItem.setLatLng(new T3LatLng(latLng.getLatitude(), latLng.getLongitude()));
                }

                t3PoiItems.add(t3PoiItem);
            }
            return t3PoiItems;

        }
        return null;
    }


    /**
     * Converts one SDK route into a path. The time is scaled from minutes to seconds (25 becomes
     * 1500), and the segment converter receives target so that it can set the joined route name.
     */
    public static T3RoutePath toT3RoutePath(NavDriveRoute txData) {
        T3RoutePath target = new T3RoutePath();

        target.setRouteId(txData.getRouteId());
        target.setLabel(txData.tag);
        // 米
        target.setLength(txData.distance);
        // 单位：分钟->秒
        target.setTime(txData.time * 60);
        target.setFee(txData.fee);
        // 分段路费，暂不支持
        target.setSupportStepFee(false);
        // 不支持
        target.setSupportLink(false);
        // 点集合
        target.setRoutePoints(toT3LatLngList(txData.routePoints));
        // 分段
        target.setSegments(toT3RouteSegments(txData.segmentItems, target));
        // 实时交通
        target.setTrafficStatus(toT3TrafficStatuses(txData.trafficItems));
        // The camera list is always null for these routes.
        target.setCameraList(null);
        // 红绿灯
        target.setTrafficLights(toT3RoutePoints(txData.getTrafficLights()));

        // 途径点
        if (txData.waypoints != null && !txData.waypoints.isEmpty()) {
            // Stores each waypoint's routePoint.pointIndex in the order the waypoints are listed;
            // a null or empty waypoint list leaves the indexes unset.
            int[] wps = new int[txData.waypoints.size()];
            for (int i = 0; i < txData.waypoints.size(); i++) {
                wps[i] = txData.waypoints.get(i).routePoint.pointIndex;
            }
            target.setWaypointIndexes(wps);
        }

        // 限行
        if (txData.getLimitStatus() != NavDriveRoute.LimitStatus.NO_LIMITED_AREA.asValue().intValue()) {
            // The limit status is treated as bit flags and tested in priority order: needs a car
            // number (0), start in a limited area (3), destination in one (4), passes through one
            // (6), and anything else (2). A value with both the start and destination bits set
            // gives 3.
            int status;
            int lic = NavDriveRoute.LimitStatus.NEED_TO_SET_CAR_NUMBER.asValue().intValue();
            int salAlv = NavDriveRoute.LimitStatus.START_AT_LIMITED_AREA.asValue().intValue();
            int alDalv = NavDriveRoute.LimitStatus.DEST_AT_LIMITED_AREA.asValue().intValue();
            int talv = NavDriveRoute.LimitStatus.THROUGH_LIMITED_AREA.asValue().intValue();
            if ((txData.getLimitStatus() & lic) != 0) {
                status = 0;
            } else if ((txData.getLimitStatus() & salAlv) != 0) {
                status = 3;
            } else if ((txData.getLimitStatus() & alDalv) != 0) {
                status = 4;
            } else if ((txData.getLimitStatus() & talv) != 0) {
                status = 6;
            } else {
                status = 2;
            }

            // Adds restriction info only when the status differs from NO_LIMITED_AREA; the two
            // other constructor arguments are always null.
            target.setRestrictionInfo(new T3RestrictionInfo(status, null, null));
        }
        return target;
    }

    /**
     * Converts routes in list order, so index 0 matches the main path; returns null for a null or
     * empty list.
     */
    public static List<T3RoutePath> toT3RoutePaths(List<NavDriveRoute> pathDatas) {
        if (pathDatas == null || pathDatas.isEmpty()) {
            return null;
        }
        List<T3RoutePath> t3RoutePaths = new ArrayList<>();
        for (NavDriveRoute pathData : pathDatas) {
            t3RoutePaths.add(toT3RoutePath(pathData));
        }
        return t3RoutePaths;
    }

    /**
     * Converts each traffic item in order through toT3TrafficStatus; returns null for a null or
     * empty list.
     */
    public static List<T3TrafficStatus> toT3TrafficStatuses(List<NavRouteTrafficItem> trafficItems) {
        if (trafficItems == null || trafficItems.isEmpty()) {
            return null;
        }
        List<T3TrafficStatus> t3TrafficStatuses = new ArrayList<>(trafficItems.size());
        for (NavRouteTrafficItem item : trafficItems) {
            t3TrafficStatuses.add(toT3TrafficStatus(item));
        }
        return t3TrafficStatuses;
    }

    /**
     * Builds one segment per SDK segment and joins the road names in order, so "Ring Rd" then
     * "Main St" gives "Ring Rd -> Main St". For a null or empty list, route is not touched and
     * null is returned.
     */
    public static List<T3RouteSegment> toT3RouteSegments(List<NavRouteSegment> segments, T3RoutePath route) {
        if (segments != null && !segments.isEmpty()) {
            List<T3RouteSegment> t3RouteSegments = new ArrayList<>(segments.size());
            String name = "";
            for (NavRouteSegment segment : segments) {
                t3RouteSegments.add(new T3RouteSegment(
                        segment.getRoadName(),
                        segment.getDistance(),
                        -1, -1,
                        segment.getNumTrafficLight(),
                        segment.getFrom(),
                        segment.getTo(),
                        toT3RouteLinks(segment.roadnames)));
                // 拼接段落
                if (name.isEmpty()) {
                    // The first name starts the string, so the result never begins with an arrow.
                    name = segment.getRoadName();
                } else {
                    // Each later name is added after " -> ", so names show in segment order.
                    name += " -> " + segment.getRoadName();
                }


            }

            // 补充路线名
            route.setRouteJoinedName(name);

            return t3RouteSegments;
        }
        return null;
    }

    /**
     * Grades 0, 1, 2, 3, 4, 6 and 10 pass through unchanged; 8 and 9 give 8; 11 and 13 give 11.
     * Any other grade, such as 5, 7 or 12, gives -1.
     */
    public static int mapRoadGrade(NavRouteSegmentRoadName roadName) {
        int grade = -1;
        switch (roadName.getGrade()){
            case 0:
                grade = 0;
                break;
            case 1:
                grade = 1;
                break;
            case 3:
                grade = 3;
                break;
            case 2:
                grade = 2;
                break;
            case 4:
                grade = 4;
                break;
            case 6:
                grade = 6;
                break;
            case 8:
            case 9:
                grade = 8;
                break;
            case 10:
                grade = 10;
                break;
            case 11:
            case 13:
                grade = 11;
                break;
        }
        return grade;
    }

    /**
     * Kinds 0 and 3 to 16 pass through unchanged; kinds 1 and 2 both give 1. Any other kind,
     * negative values included, gives -1.
     */
    public static int mapRoadKind(NavRouteSegmentRoadName roadName) {
        int grade = -1;
        switch (roadName.getKind()) {
            case 0:
                grade = 0;
                break;
            case 1:
            case 2:
                grade = 1;
                break;
            case 3:
                grade = 3;
                break;
            case 4:
                grade = 4;
                break;
            case 5:
                grade = 5;
                break;
            case 6:
                grade = 6;
                break;
            case 7:
                grade = 7;
                break;
            case 8:
                grade = 8;
                break;
            case 9:
                grade = 9;
                break;
            case 10:
                grade = 10;
                break;
            case 11:
                grade = 11;
                break;
            case 12:
                grade = 12;
                break;
            case 13:
                grade = 13;
                break;
            case 14:
                grade = 14;
                break;
            case 15:
                grade = 15;
                break;
            case 16:
                grade = 16;
                break;


        }
        return grade;
    }


    /**
     * A null location gives 10, statuses 0, 1 and 2 are returned unchanged, and any other status
     * gives 10.
     */
    public static int getLocationStatusCode(TencentGeoLocation txloc) {
        if (txloc == null) {
            return 10;
        }

        if (txloc != null && txloc.getStatus() == 0) {
            return 0;
        } else if (txloc.getStatus() == 1) {
            return 1;
        } else if (txloc.getStatus() == 2) {
            return 2;
        }
        return 10;
    }

}
