package com.amap.sctx.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;

import com.amap.api.col._3nslsc.c4;
import com.amap.api.col._3nslsc.mb;
import com.amap.api.col._3nslsc.mu;
import com.amap.api.col._3nslsc.nd;
import com.amap.api.col._3nslsc.qb;
import com.amap.api.col._3nslsc.vb;
import com.amap.api.col._3nslsc.yb;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.GL3DModelOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.sctx.NaviPathInfo;
import com.amap.sctx.UserInfo;
import com.amap.sctx.WayPointInfo;
import com.amap.sctx.core.SctxException;
import com.amap.sctx.core.routeinfo.RouteInfo;
import com.amap.sctx.core.routeinfo.RouteLocation;
import com.amap.sctx.core.routeinfo.RouteSegment;
import com.amap.sctx.core.waypoint.ViaPoint;
import com.amap.sctx.core.waypoint.WayPoint;
import com.amap.sctx.core.waypoint.WayPointPair;
import com.amap.sctx.core.waypoint.WayPointSet;
import com.amap.sctx.forbidparkingarea.ForbidParkingArea;
import com.amap.sctx.forbidparkingarea.ForbidParkingAreaData;
import com.amap.sctx.log.LogConfig;
import com.amap.sctx.log.LogInfo;
import com.amap.sctx.log.LogParams;
import com.amap.sctx.log.Logger2;
import com.amap.sctx.log.NetworkStateListener;
import com.amap.sctx.request.selectroute.query.SelectRouteInfo;
import com.amap.sctx.request.selectroute.query.SelectRouteResult;
import com.amap.sctx.request.track.query.TrackQueryResult;
import com.amap.sctx.request.trsearch.TrackSearchRequest;
import com.amap.sctx.request.trsearch.TrackSearchResult;
import com.amap.sctx.request.trsearch.TrackSearchTask;
import com.amap.sctx.request.userinfo.query.CarSharingInfo;
import com.amap.sctx.request.userinfo.query.UserPositionResult;
import com.amap.sctx.request.waypoints.query.WayPointsQueryResult;
import com.amap.sctx.trace.SCTXTraceLocation;
import com.autonavi.amap.mapcore.IPoint;
import com.autonavi.amap.mapcore.MapProjection;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SCTX 通用工具方法
 */
public class SctxUtil {

    /**
     * Shared by currentTimeString, formatTime and parseTime, which each lock on this instance
     * because SimpleDateFormat keeps mutable state while formatting and parsing; the field is not
     * final, so those methods recreate it if it is null. Output is 14 digits with no separators,
     * year first.
     */
    static  SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyyMMddHHmmss");

    /**
     * Package-name list handed to the builder in getSdkInfo through its c(...) call.
     */
    private static final String[] SDK_PACKAGES = {
            "com.amap.sctx",
            "com.alibaba.idst.nls",
            "com.amap.api.col.3nslsc", "com.amap.api.col.3nslscp",
            "com.amap.api.col.3nslscpnb", "com.amap.api.col.3nslscnb", "com.amap.api.col.3slscp",
            "com.amap.api.col.3slscnb", "com.amap.api.col.3slpnb", "com.amap.api.col.3slp", "com.amap.api.col.3slnb"
    };

    // SDK信息
    private static yb sdkInfo = null;

    /**
     * Shared zero-length array returned by copyRange for an empty range and by decryptPayload when
     * decryption fails, so callers check the length rather than null.
     */
    public static final byte[] EMPTY_BYTES = new byte[0];

    /**
     * Convert LatLng to lon,lat string
     */
    public static String latLngToString(LatLng p) {
        // Longitude comes first and full double precision is kept, e.g. latitude 39.5 and
        // longitude 116.5 give "116.5,39.5"; a null point yields an empty string.
        if (p == null) return "";
        return p.longitude + "," + p.latitude;
    }

    /**
     * dp转化为px
     *
     * @param context
     * @param dpValue
     * @return
     */
    public static int dpToPxInt(Context context, int dpValue) {
        float scale;
        // Zero short-circuits; without a Context, Resources or DisplayMetrics the dp value is
        // returned unchanged as a pixel count, and the same fallback is used when applyDimension
        // throws.
        if (dpValue == 0) return 0;
        if (context == null) return dpValue;
        try {
            Resources resources = context.getResources();
            if (resources == null) return dpValue;
            DisplayMetrics dm = resources.getDisplayMetrics();
            if (dm == null) return dpValue;
            scale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, dm);
        } catch (Exception e) {
            e.printStackTrace();
            return dpValue;
        }
        // The cast truncates, e.g. 10 dp at a density of 2.75 gives 27.5 and returns 27.
        return (int) scale;
    }

    /**
     * Truncates toward zero rather than rounding, because the long cast drops the fraction after
     * scaling by 100: 1.239 becomes 1.23 and -1.239 becomes -1.23.
     */
    public static float round2(float x) {
        return (float) (((long) (x * 100.0)) / 100.0);
    }

    /**
     * Same truncation at three decimals, e.g. 2.71828 becomes 2.718.
     */
    public static double round3(double x) {
        return ((long) (x * 1000.0)) / 1000.0;
    }

    /**
     * Builds a JSON-like object whose quotes are written as backslash-quote pairs, e.g.
     * {\"pathId\":\"p1\",...}, so the text is JSON only after one level of unescaping. points and
     * trafficStatus are emitted as quoted strings in the pointsToString and segmentsToString
     * formats, and a null info yields an empty string.
     */
    private static String routeInfoToJson(RouteInfo info) {
        if (info == null) return "";
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        // pathId
        sb.append("\\\"pathId\\\":\\\"").append(info.getPathId()).append("\\\",");
        // label
        sb.append("\\\"label\\\":\\\"").append(info.getLabel()).append("\\\",");
        // distance
        sb.append("\\\"distance\\\":").append(info.getDistance()).append(",");
        // estimatedTime
        sb.append("\\\"estimatedTime\\\":").append(info.getEstimatedTime()).append(",");
        // tollCost
        sb.append("\\\"tollCost\\\":").append(info.getTollCost()).append(",");
        sb.append("\\\"trafficLightCount\\\":").append(info.getTrafficLightCount()).append(",");
        sb.append("\\\"points\\\":").append("\\\"").append(pointsToString(info.getPoints())).append("\\\",");
        sb.append("\\\"trafficStatus\\\": ").append("\\\"").append(segmentsToString(info.getTrafficStatus())).append("\\\"");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Returns the 32 lowercase hex digits of a random UUID with the dashes stripped, or an empty
     * string if generation fails.
     */
    public static String randomUuid() {
        String uuid = "";
        try {
            uuid = UUID.randomUUID().toString();
            uuid = uuid.replaceAll("-", "").toLowerCase();
        } catch (Throwable loc1) {
            loc1.printStackTrace();
        }
        return uuid;
    }

    /**
     * 途经点及起终点转为json字符串
     */
    public static String waypointsToJson(WayPointSet info, boolean isCarSharing) {
        try {
            // An invalid set yields null, and a null info also ends as null because the resulting
            // NullPointerException is caught below. The output uses the same backslash-escaped
            // quoting as routeInfoToJson and wraps everything in a "b0" object.
            if (!info.isValid()) return null;
            StringBuilder sb = new StringBuilder();
            sb.append("{\\\"b0\\\":{");
            // wayPoints
            List<WayPoint> wps = info.getWayPoints();
            // Each waypoint becomes an object with pos, arrived, an optional poiId, dt and tm; dt
            // and tm are written as 0 whenever isCarSharing is false.
            boolean hasWaypoints = wps != null && wps.size() > 0;
            if (hasWaypoints) {
                sb.append("\\\"wayPoints\\\":[");
                for (WayPoint wp : wps) {
                    sb.append("{\\\"pos\\\":\\\"").append(latLngToString(wp.getLocation())).append("\\\",");
                    sb.append("\\\"arrived\\\":").append(wp.isArrived()).append(",");
                    if (!isBlank(wp.getPoiId()))
                        sb.append("\\\"poiId\\\":\\\"").append(wp.getPoiId()).append("\\\",");
                    sb.append("\\\"dt\\\":").append(isCarSharing ? wp.getDt() : 0).append(",");
                    sb.append("\\\"tm\\\":").append(isCarSharing ? wp.getTm() : 0);
                    sb.append("},");
                }
                // Replaces the trailing comma left by the last waypoint with the closing bracket;
                // the loop always leaves one because the list is non-empty in this branch.
                sb.deleteCharAt(sb.length() - 1).append("]");
            }
            // start
            Poi start = info.getStart(), end = info.getEnd();
            if (start != null || end != null) {
                // The separating comma is needed only when a wayPoints array was written before
                // start or end.
                if (hasWaypoints) {
                    sb.append(",");
                }
                if (start != null) {
                    sb.append("\\\"start\\\":").append("{\\\"pos\\\":\\\"")
                            .append(SctxUtil.latLngToString(start.getCoordinate()))
                            .append("\\\"");
                    if (!TextUtils.isEmpty(start.getPoiId())) {
                        sb.append(",\\\"poiId\\\":\\\"").append(start.getPoiId()).append("\\\"}");
                    } else {
                        sb.append("}");
                    }
                }
                // end
                if (end != null) {
                    // A comma before end is written only when start precedes it; with end alone it
                    // follows wayPoints or opens the object directly.
                    if (start != null)
                        sb.append(",");
                    sb.append("\\\"end\\\":").append("{\\\"pos\\\":\\\"")
                            .append(SctxUtil.latLngToString(end.getCoordinate()))
                            .append("\\\"");
                    if (!SctxUtil.isBlank(end.getPoiId())) {
                        sb.append(",\\\"poiId\\\":\\\"").append(end.getPoiId()).append("\\\"}");
                    } else {
                        sb.append("}");
                    }
                }
            }
            // Closes both the "b0" object and the outer object, so a valid set with neither
            // waypoints nor start or end still returns {\"b0\":{}}.
            sb.append("}}");
            return sb.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Truncates toward zero at six decimals through an int, e.g. 116.3974289 gives 116.397428; the
     * scaled value must fit in an int, which holds for coordinates because 180 × 1e6 = 1.8e8.
     */
    public static double round6(double x) {
        try {
            x = Double.valueOf(x * 1e6).intValue() / 1e6;
        } catch (Throwable ignore) {
        }
        return x;
    }

    /**
     * Same six-decimal truncation as round6 but through a long, so the scaled value may exceed the
     * int range.
     */
    public static double truncate6(double data) {
        try {
            long temp = (long) (data * 1000000);
            data = (double) temp / 1000000;
        } catch (Throwable ignore) {
        }
        return data;
    }

    /**
     * Overlays the navigation routes onto the planned routes by pathId through mergeRouteInfos,
     * then converts the result with toNaviPathInfos, which gives null for a null or empty list.
     */
    public static List<NaviPathInfo> mergeToNaviPathInfos(List<RouteInfo> routeInfos, List<RouteInfo> naviRouteInfos) {
        return toNaviPathInfos(mergeRouteInfos(routeInfos, naviRouteInfos));
    }

    /**
     * Produces "lng,lat;lng,lat" with each coordinate truncated to six decimals, the form
     * parsePoints reads back.
     */
    public static String pointsToString(List<LatLng> points) {
        return joinPoints(points, ";");
    }

    public static long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * A null list counts as empty, so callers need not null-check first.
     */
    public static boolean isListEmpty(List list) {
        return list == null || list.size() == 0;
    }

    /**
     * Null entries are skipped, and the final deleteCharAt removes the delimiter after the last
     * written point, so delim is expected to be one character. For points (lat 39.5, lng 116.5)
     * and (lat 40.0, lng 117.0) with ";" the result is "116.5,39.5;117.0,40.0".
     */
    private static String joinPoints(List<LatLng> points, String delim) {
        if (points == null || points.size() == 0) return "";
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < points.size(); i++) {
            LatLng latLng = points.get(i);
            if (latLng != null) {
                // 此处注意，经纬度转Double会导致精度丢失
                sb.append(round6(latLng.longitude)).append(",").append(round6(latLng.latitude)).append(delim);
            }
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    /**
     * Returns the four corners of a strip of total width widthMeters around segment a→b, in the
     * order a offset at bearing+90°, a offset at bearing−90°, b offset at bearing−90°, b offset at
     * bearing+90°, which walks around the rectangle. The half width uses integer division before
     * widening, so a width of 5 gives 2 m on each side.
     */
    private static List<LatLng> buildCorridorCorners(LatLng a, LatLng b, int widthMeters) {
        double bearing = bearing(a.latitude, a.longitude, b.latitude, b.longitude);
        double leftBearing = (bearing + 90.0) % 360.0;
        // Adding 360 before the modulo keeps the result non-negative, e.g. a bearing of 30° gives
        // (30 − 90 + 360) % 360 = 300°.
        double rightBearing = (bearing - 90 + 360) % 360;
        double leftHalfWidth = widthMeters / 2;
        double rightHalfWidth = widthMeters / 2;
        LatLng lTopLeft = destinationPoint(a.latitude, a.longitude, leftBearing, leftHalfWidth);
        LatLng lTopRight = destinationPoint(a.latitude, a.longitude, rightBearing, rightHalfWidth);
        LatLng lButtomRight = destinationPoint(b.latitude, b.longitude, leftBearing, leftHalfWidth);
        LatLng lButtomLeft = destinationPoint(b.latitude, b.longitude, rightBearing, rightHalfWidth);
        List<LatLng> corners = new ArrayList<LatLng>();
        corners.add(lTopLeft);
        corners.add(lTopRight);
        corners.add(lButtomLeft);
        corners.add(lButtomRight);
        return corners;
    }

    /**
     * 线路信息转json字符串
     */
    public static String routeInfosToJson(List<RouteInfo> routeInfos) {
        // A null or empty list yields "[]"; otherwise each element is rendered by routeInfoToJson
        // and the trailing comma is dropped before the closing bracket.
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        if (routeInfos != null && routeInfos.size() > 0) {
            for (RouteInfo info : routeInfos) {
                sb.append(SctxUtil.routeInfoToJson(info)).append(",");
            }
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * 解析字符串，转化为UserInfo集合
     */
    private static List<UserInfo> parseUserInfos(TrackQueryResult trackPoint, String userInfo, String userId) {
        // Parses a ";"-separated list of users whose "-"-separated fields are
        // userId-userType-orderStatus[-state]-distance-duration, so distance and duration are
        // always the last two fields. For "u1-1-2-3-500-60" the state is 3, and if u1 is the
        // requested userId the trackPoint gets distance 500 and duration 60. Null is returned when
        // either string is empty.
        List<UserInfo> userInfos = null;
        if (!TextUtils.isEmpty(userInfo) && !TextUtils.isEmpty(userId)) {
            String[] userInfoStrs = userInfo.split(";");
            int userInfoNum = userInfoStrs.length;
            if (userInfoNum > 0) {
                userInfos = new ArrayList<UserInfo>();
                String[] elements;
                int elemLen;
                UserInfo userInfo1;
                String userId_;
                boolean hasCurrentUser = false;
                for (int i = 0; i < userInfoNum; i++) {
                    userInfo = userInfoStrs[i];
                    // Empty entries from doubled or trailing separators are skipped, as are
                    // entries with a field count other than 5 or 6 and those whose id is empty or
                    // the text "null".
                    if (TextUtils.isEmpty(userInfo)) continue;
                    elements = userInfo.split("-");
                    elemLen = elements.length;
                    // 兼容5个或6个字段
                    if (elemLen != 5 && elemLen != 6) continue;
                    userInfo1 = new UserInfo();
                    userId_ = elements[0];
                    if (TextUtils.isEmpty(userId_) || "null".equals(userId_)) continue;
                    try {
                        userInfo1.setUserId(elements[0]);
                        userInfo1.setUserType(Integer.parseInt(elements[1]));
                        userInfo1.setOrderStatus(Integer.parseInt(elements[2]));
                        if (elemLen == 6) {
                            // 如果有返回6个值，解析状态
                            userInfo1.setState(Integer.parseInt(elements[3]));
                        }
                        // The user is added before its distance and duration are parsed, so a bad
                        // number there keeps the user in the list but does not count as finding
                        // the current user.
                        userInfos.add(userInfo1);
                        if (userId_.equals(userId)) {
                            // 表示目前查询的就是我自己
                            trackPoint.distance = Integer.parseInt(elements[elemLen - 2]);
                            trackPoint.duration = Integer.parseInt(elements[elemLen - 1]);
                            hasCurrentUser = true;
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                // 没有找到当前用户时清空距离和时间
                if (!hasCurrentUser) {
                    trackPoint.distance = 0;
                    trackPoint.duration = 0;
                }
            }
        }
        return userInfos;
    }

    /**
     * When both lists are non-empty, returns a new list in routeInfos order where each route with
     * a matching pathId takes the navigation route's distance, time and light count, and its
     * traffic status if non-empty. The RouteInfo objects are modified in place. Otherwise
     * routeInfos itself is returned, which may be null.
     */
    private static List<RouteInfo> mergeRouteInfos(List<RouteInfo> routeInfos, List<RouteInfo> naviRouteInfos) {
        List<RouteInfo> result = routeInfos;
        if (result != null && result.size() > 0 && naviRouteInfos != null && naviRouteInfos.size() > 0) {
            result = new ArrayList<RouteInfo>();
            for (RouteInfo pathInfo : routeInfos) {
                boolean contains = false;
                for (RouteInfo pathNaviInfo : naviRouteInfos) {
                    // Only the first navigation route with an equal pathId is applied, because the
                    // loop breaks after it.
                    if (pathInfo.getPathId().equals(pathNaviInfo.getPathId())) {
                        pathInfo.setDistance(pathNaviInfo.getDistance());
                        pathInfo.setEstimatedTime(pathNaviInfo.getEstimatedTime());
                        pathInfo.setTrafficLightCount(pathNaviInfo.getTrafficLightCount());
                        List<RouteSegment> pathSegments = pathNaviInfo.getTrafficStatus();
                        if (pathSegments != null && pathSegments.size() > 0) {
                            pathInfo.setTrafficStatus(pathNaviInfo.getTrafficStatus());
                        }
                        result.add(pathInfo);
                        contains = true;
                        break;
                    }
                }
                if (!contains) result.add(pathInfo);
            }
        }
        return result;
    }

    /**
     * Expands segments into one status per point index, starting from zeros; each segment fills
     * [startIndex, endIndex) and indices at or past size are ignored. With size 5 and segments (0,
     * 2, status 1) and (2, 5, status 3) the result is [1, 1, 3, 3, 3]; later segments overwrite
     * earlier ones where they overlap.
     */
    public static List<Integer> buildIndexedValues(List<RouteSegment> segments, int size) {

        List<Integer> result = new ArrayList<Integer>(size);
        for (int i = 0; i < size; i++) {
            result.add(0);
        }
        if (segments == null || segments.size() == 0) return result;
        for (RouteSegment seg : segments) {
            if (seg == null) continue;
            for (int i = seg.startIndex; i < seg.endIndex; i++) {
                if (i < size) result.set(i, seg.status);
            }
        }
        return result;
    }

    /**
     * Decodes pairs of hex digits case-insensitively into bytes, e.g. "0aFF" becomes {0x0A, 0xFF};
     * a null or empty string gives null. The position advances two characters per output byte and
     * the method returns once it passes the end, so the input is expected to have even length.
     */
    public static byte[] hexToBytes(String str) {
        if (TextUtils.isEmpty(str)) return null;
        String hexStr = str.toLowerCase();
        byte[] digest = new byte[hexStr.length() >> 1];
        int position = 0;
        for (int i = 0; i < hexStr.length(); i++) {
            if (position > hexStr.length() - 1) return digest;
            byte byte0 = (byte) (Character.digit(hexStr.charAt(position),
                    16) & 0xFF);
            byte byte1 = (byte) (Character.digit(hexStr.charAt(position + 1),
                    16) & 0xFF);
            // Shifting the high digit left by 4 and OR-ing the low digit assembles one byte, e.g.
            // 'f' and 'f' give 15 << 4 | 15 = 0xFF.
            digest[i] = (byte) (byte0 << 4 | byte1);
            position += 2;
        }
        return digest;
    }

    /**
     * A non-zero index keeps points 0..index clamped to the path size, e.g. index 4 on a 10-point
     * path keeps 5 points; index 0 instead projects currentLoc onto the path and keeps points up
     * to the nearest index. The result is a subList view backed by pointPath, and null when index
     * is 0 and there is no location or no projection.
     */
    private static List<LatLng> clipPathToIndex(List<LatLng> pointPath, int index, LatLng currentLoc) {
        List<LatLng> points = null;
        if (index != 0) {
            // 有index的 直接截取
            int min = Math.min(index + 1, pointPath.size());
            points = pointPath.subList(0, min);
        } else {
            // 垂足点
            if (currentLoc != null) {
                Pair<Integer, LatLng> nearestPair = SpatialRelationUtil.calShortestDistancePoint(pointPath, currentLoc);
                if (nearestPair != null) {
                    int min = Math.min((Integer) nearestPair.first + 1, pointPath.size());
                    points = pointPath.subList(0, min);
                }
            }
        }
        return points;
    }

    /**
     * Returns 16 uppercase hex digits drawn from SecureRandom; as ASCII bytes this is exactly 16
     * bytes, the length encryptPayload uses for both the AES key and the CBC IV. On failure the
     * exception goes to nd.r and null is returned.
     */
    private static String randomHexString() {
        try {
            StringBuffer resSb = new StringBuffer();
            SecureRandom random = new SecureRandom();
            for (int i = 0; i < 16; i++) {
                resSb.append(Integer.toHexString(random.nextInt(16)));
            }
            return resSb.toString().toUpperCase();
        } catch (Exception e) {
            nd.r(e, "VehicleInfoUploadHandler", "randomHexString");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @param path
     * @param userInfo
     * @param method 1 或 3，决定使用的截取位置
     * @return
     */
    public static List<LatLng> clipPathByUser(List<LatLng> path, UserInfo userInfo, int method) {
        // Method 1 clips with the user's passed index and location, method 3 with the remaining
        // index and location, both through clipPathToIndex; any other method, an empty path or a
        // null user yields null.
        List<LatLng> points = null;
        if (path == null || path.size() == 0 || userInfo == null) return null;
        int index;
        LatLng currentLoc;
        if (method == 1) {
            index = userInfo.getPassedIndex();
            currentLoc = userInfo.getPassedLocation();
            points = clipPathToIndex(path, index, currentLoc);
        } else if (method == 3) {
            index = userInfo.getRemainingIndex();
            currentLoc = userInfo.getRemainingLocation();
            points = clipPathToIndex(path, index, currentLoc);
        }
        return points;
    }

    /**
     * Same list wrapping as routeInfosToJson, but each element comes from routeInfoToSimpleJson,
     * which leaves out label, toll cost and points.
     */
    public static String routeInfosToSimpleJson(List<RouteInfo> routeInfos) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        if (routeInfos != null && routeInfos.size() > 0) {
            for (RouteInfo info : routeInfos) {
                sb.append(routeInfoToSimpleJson(info)).append(",");
            }
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Uses the same backslash-escaped quoting as routeInfoToJson, with trafficStatus in the
     * segmentsToString format.
     */
    private static String routeInfoToSimpleJson(RouteInfo info) {
        if (info == null) return "";
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        // pathId
        sb.append("\\\"pathId\\\":\\\"").append(info.getPathId()).append("\\\",");
        // distance
        sb.append("\\\"distance\\\":").append(info.getDistance()).append(",");
        // estimatedTime
        sb.append("\\\"estimatedTime\\\":").append(info.getEstimatedTime()).append(",");
        sb.append("\\\"trafficLightCount\\\":").append(info.getTrafficLightCount()).append(",");
        sb.append("\\\"trafficStatus\\\": ").append("\\\"").append(segmentsToString(info.getTrafficStatus())).append("\\\"");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Matches location to the nearest point on the path with the plain shortest-distance overload;
     * an empty list gives a non-near result at the location itself with index 0, while a null
     * projection or any exception gives null.
     */
    private static SctxCommon.MatchResult nearestPointResult(List<LatLng> points, LatLng location) {
        try {
            if (points == null || points.size() == 0) {
                return new SctxCommon.MatchResult(0, location, false);
            }
            Pair<Integer,LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(points, location);
            if(pair!=null){
                LatLng matchedPoint = pair.second;
                int nearIndex = pair.first;
                return new SctxCommon.MatchResult(nearIndex,matchedPoint,true);
            }
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Reads "lng,lat;lng,lat" into LatLng objects with the order swapped to latitude first;
     * entries without exactly two comma parts are skipped, so an empty string yields an empty list
     * rather than null. A non-numeric part throws NumberFormatException to the caller.
     */
    private static List<LatLng> parsePoints(String pointsStr) {
        List<LatLng> points = new ArrayList<LatLng>();
        String[] pointsArray = pointsStr.split(";");
        for (String pointStr : pointsArray) {
            String[] s = pointStr.split(",");
            if (s.length == 2)
                points.add(new LatLng(Double.valueOf(s[1]), Double.valueOf(s[0])));
        }
        return points;
    }

    /**
     * 在规划的path上寻找与当前位置匹配的点，不允许匹配时返回null
     */
    public static SctxCommon.MatchResult locateOnPath(List<LatLng> pathPoints,
                                   RouteLocation info, boolean useNearest, boolean allowEdgeNear, LatLng firstLocation) {
        // Returns a MatchResult built from an index, a point and a near flag. An empty path gives
        // index 0 at the raw location with near false, and any exception, including one from a
        // null info, gives null.
        try {
            if (pathPoints == null || pathPoints.size() == 0) {
                return new SctxCommon.MatchResult(0, info.getLatLng(), false);
            }
            // First tries the bearing-aware overload limited to 20 m; only a null result from it
            // leads to the fallbacks below.
            double nearDistance = 20;
            Pair<Integer,LatLng> nearest = SpatialRelationUtil.calShortestDistancePoint(pathPoints, info.getLatLng(), info.getBearing(), nearDistance);
            boolean near = true;
            LatLng point;
            int index;
            if (nearest != null) {
                point = nearest.second;
                index = nearest.first;
                near = true;
            } else {
                // With allowEdgeNear an unmatched location is tied to the last path point: within
                // 50 m it snaps onto that point, beyond 50 m it keeps the raw location and is
                // marked not near. E.g. 30 m from the end gives the end point with near true.
                if (allowEdgeNear) {
                    index = pathPoints.size() - 1;
                    point = info.getLatLng();
                    float distance = AMapUtils.calculateLineDistance(point, pathPoints.get(index));
                    if (distance > 50) {
                        point = info.getLatLng();
                        near = false;
                    } else {
                        point =  pathPoints.get(index);
                    }
                } else {
                    try {
                        SctxCommon.MatchResult nearIndex = null;
                        // If the current location is within 220 m of firstLocation, firstLocation
                        // is matched to the path instead and that result is returned, so a nearby
                        // start position takes priority over the current fix.
                        if (firstLocation != null && AMapUtils.calculateLineDistance(info.getLatLng(), firstLocation) <= 220) {
                            nearIndex = nearestPointResult(pathPoints, firstLocation);
                        }
                        if (nearIndex != null)
                            return nearIndex;
                    } catch (Throwable loc_t) {
                    }
                    // Without useNearest the caller gets null at this point.
                    if (!useNearest) {
                        return null;
                    } else {
                        // Falls back to the nearest point with no distance limit; if the nearest
                        // index is size − 2 while the location is more than 50 m from the path
                        // end, the match moves to the last index with the raw location and near
                        // false, otherwise the projected point is used.
                        nearest = SpatialRelationUtil.calShortestDistancePoint(pathPoints, info.getLatLng());
                        if (nearest != null) {
                            index = nearest.first;
                            point = info.getLatLng();
                            LatLng loc = pathPoints.get(pathPoints.size() - 1);
                            if (index == pathPoints.size() - 2 && AMapUtils.calculateLineDistance(point, loc) > 50) {
                                index = pathPoints.size() - 1;
                                near = false;
                            } else {
                                point = nearest.second;
                            }
                        } else {
                            // A null projection defaults to the first path point at index 0, still
                            // marked near.
                            point = pathPoints.get(0);
                            index = 0;
                        }
                    }
                }
            }
            return new SctxCommon.MatchResult(index, point, near);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Reads an object of the form {"b0":{"wayPoints":[...],"start":{...},"end":{...}}}; each
     * waypoint needs a "pos" of "lng,lat", with dt, tm, arrived and poiId optional. Returns null
     * when none of waypoints, start or end is present, or on any parse failure.
     */
    private static WayPointSet parseWaypointJson(String userinfosStr) {
        try {
            JSONObject userInfos = new JSONObject(userinfosStr);
            if (userInfos.has("b0")) {
                JSONObject b0 = userInfos.getJSONObject("b0");
                if (b0 != null) {
                    List<WayPoint> wayPoints = null;
                    if (b0.has("wayPoints")) {
                        JSONArray wayPointArray = b0.getJSONArray("wayPoints");
                        if (wayPointArray != null && wayPointArray.length() > 0) {
                            wayPoints = new ArrayList<WayPoint>();
                            for (int i = 0; i < wayPointArray.length(); i++) {
                                JSONObject wayPoint = wayPointArray.getJSONObject(i);
                                if (wayPoint.has("pos")) {
                                    String posStr = wayPoint.getString("pos");
                                    int dt = wayPoint.optInt("dt", 0);
                                    int tm = wayPoint.optInt("tm", 0);
                                    boolean arrived = wayPoint.optBoolean("arrived", false);
                                    String poiId = wayPoint.optString("poiId");
                                    LatLng pos = parseLatLng(posStr);
                                    if (pos == null) continue;
                                    // The id and order come from the array position i, so a
                                    // skipped entry leaves a gap, e.g. usable entries at positions
                                    // 0 and 2 give index_0 and index_2.
                                    WayPoint point = new WayPoint(2, "index_" + i, pos, i);
                                    point.setArrived(arrived);
                                    point.setPoiId(poiId);
                                    point.setDt(dt);
                                    point.setTm(tm);
                                    wayPoints.add(point);
                                }
                            }
                        }

                    }
                    JSONObject startObj = b0.optJSONObject("start");
                    Poi start = null;
                    if (startObj != null) {
                        String startLoc = startObj.optString("pos");
                        if (!TextUtils.isEmpty(startLoc)) {
                            LatLng loc = SctxUtil.parseLatLng(startLoc);
                            String poiId = startObj.optString("poiId");

                            // A start whose pos is present but not a two-part "lng,lat" still
                            // becomes a Poi, with a null coordinate.
                            start = new Poi(null, loc, poiId);
                        }
                    }
                    JSONObject endObj = b0.optJSONObject("end");
                    Poi end = null;
                    if (endObj != null) {
                        String endLoc = endObj.optString("pos");
                        if (!TextUtils.isEmpty(endLoc)) {
                            LatLng loc = SctxUtil.parseLatLng(endLoc);
                            String poiId = endObj.optString("poiId");

                            end = new Poi(null, loc, poiId);
                        }
                    }
                    if ((wayPoints != null && wayPoints.size() > 0) || end != null || start != null) {
                        WayPointSet info = new WayPointSet();
                        info.setWayPoints(wayPoints);
                        info.setStart(start);
                        info.setEnd(end);
                        return info;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void recycleBitmap(Bitmap bitmap) {
    }

    /**
     * Copies id, light count, toll cost, distance, time, label and points into NaviPathInfo
     * objects, skipping null entries; traffic status and the main-path flag are not carried over.
     * A null or empty input gives null.
     */
    public static List<NaviPathInfo> toNaviPathInfos(List<RouteInfo> naviRouteInfos) {
        List<NaviPathInfo> naviPathInfos = null;
        if (naviRouteInfos != null && naviRouteInfos.size() != 0) {
            naviPathInfos = new ArrayList<NaviPathInfo>();
            for (RouteInfo decode : naviRouteInfos) {
                if (decode == null) continue;
                NaviPathInfo naviPathInfo = new NaviPathInfo();
                naviPathInfo.setPathId(decode.getPathId());
                naviPathInfo.setTrafficLightCount(decode.getTrafficLightCount());
                naviPathInfo.setTollCost(decode.getTollCost());
                naviPathInfo.setDistance(decode.getDistance());
                naviPathInfo.setEstimatedTime(decode.getEstimatedTime());
                naviPathInfo.setLabel(decode.getLabel());
                naviPathInfo.setPoints(decode.getPoints());
                naviPathInfos.add(naviPathInfo);
            }
        }
        return naviPathInfos;
    }

    /**
     * Fits the camera to the bounding box of the path; the paddings are passed to
     * newLatLngBoundsRect in the order left, right, top, bottom. Nothing happens when the path is
     * empty or the bounds cannot be built.
     */
    public static void animateToBounds(final AMap aMap, List<LatLng> originPath,
                                       int leftPadding, int topPadding, int rightPadding, int bottomPadding) {
        LatLngBounds bounds = buildBounds(originPath);
        if (bounds != null) {
            aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, leftPadding, rightPadding, topPadding, bottomPadding));
        }
    }

    /**
     * Unlike the other builders this emits plain, unescaped quotes, e.g.
     * [{"subOrderId":"s1","pointType":"1","coord":"116.5,39.5"}], and a null or empty list gives
     * an empty string instead of "[]".
     */
    public static String wayPointsToJson(List<WayPointInfo> infos) {
        if(isListEmpty(infos)) return "";
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for(WayPointInfo info :infos){
            sb.append("{\"subOrderId\":\"");
            sb.append(info.getSubOrderId());
            sb.append("\",");
            sb.append("\"pointType\":\"");
            sb.append(info.getPointType());
            sb.append("\",");
            sb.append("\"coord\":\"");
            sb.append(latLngToString(info.getCoordinate()));
            sb.append("\"},");
        }
        sb.deleteCharAt(sb.length()-1);
        sb.append("]");
        return sb.toString();
    }

    /**
     * 错误信息收集
     */
    public static void reportError(final Throwable tr, final String cn, final String mn) {
        // A method name of "reportError" returns at once. Exceptions of type mu are printed in
        // debug mode but not forwarded; everything else goes to nd.r with the class and method
        // names, and any failure while reporting is swallowed.
        try {
            if ("reportError".equals(mn)) {
                return;
            }
            if (SctxCommon.Debug.enabled) {
                tr.printStackTrace();
            }
            if (tr instanceof mu) {
                return;
            }
            nd.r(tr, cn, mn);
        } catch (Throwable ex) {
            if (SctxCommon.Debug.enabled) {
                ex.printStackTrace();
            }
        }
    }

    private static List<RouteInfo> parseRouteInfos(String paths) {
        // Reads the route-selection format, whose keys are routeID, costTime, tolls, lights,
        // points and traffic; the first array element is marked as the main path. A blank string,
        // an empty array or malformed JSON yields null.
        List<RouteInfo> routeInfos = null;
        try {
            boolean pathBlank = isBlank(paths);
            if (pathBlank) {
                return null;
            }
            JSONArray array = new JSONArray(paths);
            if (array.length() > 0) {
                routeInfos = new ArrayList<RouteInfo>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item == null) continue;
                    RouteInfo routeInfo = new RouteInfo();
                    routeInfo.setPathId(item.optString("routeID"));
                    routeInfo.setDistance(item.optInt("distance"));
                    routeInfo.setEstimatedTime(item.optInt("costTime"));
                    routeInfo.setTollCost(item.optInt("tolls"));
                    routeInfo.setLabel(item.optString("label"));
                    routeInfo.setTrafficLightCount(item.optInt("lights"));
                    routeInfo.setPoints(parsePoints(item.optString("points")));
                    routeInfo.setLabel(item.optString("label"));
                    routeInfo.setTrafficStatus(parseTrafficSegments(item.optString("traffic")));
                    if (i == 0) routeInfo.setMainPath(true);
                    else routeInfo.setMainPath(false);
                    routeInfos.add(routeInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return routeInfos;
    }

    private static void parseCarSharing(JSONObject item, UserPositionResult orderInfo) {
        // Collects each carSharing entry's location, accuracy, time and subOrderId;
        // orderInfo.carSharing is set only when at least one entry was read. Any exception, such
        // as a non-numeric accuracy, abandons the whole list and leaves carSharing unchanged.
        try {
            JSONArray carSharingArray = item.optJSONArray("carSharing");
            if (carSharingArray != null && carSharingArray.length() > 0) {
                int length = carSharingArray.length();
                List<CarSharingInfo> driverInfos = new ArrayList<CarSharingInfo>();
                for (int i = 0; i < length; i++) {
                    JSONObject driverItem = carSharingArray.optJSONObject(i);
                    if (driverItem == null) continue;
                    CarSharingInfo driverInfo = new CarSharingInfo();
                    String driverLocStr = driverItem.optString("location");
                    if (!TextUtils.isEmpty(driverLocStr)) {
                        LatLng driverLoc = parseLatLng(driverLocStr);
                        driverInfo.setLocation(driverLoc);
                    }
                    String accuracy = driverItem.optString("accuracy");
                    if (!TextUtils.isEmpty(accuracy)) {
                        driverInfo.setAccuracy(Double.parseDouble(accuracy));
                    }
                    String driverTime = driverItem.optString("time");
                    driverInfo.setTime(driverTime);
                    String subOrderId = driverItem.optString("subOrderId");
                    driverInfo.setSubOrderId(subOrderId);
                    driverInfos.add(driverInfo);
                }
                if (driverInfos.size()>0) {
                    orderInfo.carSharing = driverInfos;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static List<RouteInfo> parseNaviPaths(String naviPaths) {
        // Reads the navigation-route format, whose keys differ from parseRouteInfos: pathId,
        // estimatedTime, tollCost, trafficLightCount and trafficStatus. Unlike parseRouteInfos, an
        // empty array yields an empty list, not null; blank input or malformed JSON yields null.
        List<RouteInfo> naviRouteInfos = null;
        try {
            boolean pathBlank = isBlank(naviPaths);
            if (pathBlank) return null;
            naviRouteInfos = new ArrayList<RouteInfo>();
            JSONArray naviInfosJson = new JSONArray(naviPaths);
            if (naviInfosJson.length() > 0) {
                for (int i = 0; i < naviInfosJson.length(); i++) {
                    JSONObject pathItem = naviInfosJson.optJSONObject(i);
                    if (pathItem == null) continue;
                    RouteInfo naviRouteInfo = new RouteInfo();
                    naviRouteInfo.setPathId(pathItem.optString("pathId"));
                    naviRouteInfo.setDistance(pathItem.optInt("distance"));
                    naviRouteInfo.setEstimatedTime(pathItem.optInt("estimatedTime"));
                    naviRouteInfo.setTollCost(pathItem.optInt("tollCost"));
                    naviRouteInfo.setLabel(pathItem.optString("label"));
                    naviRouteInfo.setTrafficLightCount(pathItem.optInt("trafficLightCount"));
                    naviRouteInfo.setPoints(parsePoints(pathItem.optString("points")));
                    naviRouteInfo.setTrafficStatus(parseTrafficSegments(pathItem.optString("trafficStatus")));
                    if (i == 0) naviRouteInfo.setMainPath(true);
                    else naviRouteInfo.setMainPath(false);
                    naviRouteInfos.add(naviRouteInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return naviRouteInfos;
    }

    public static boolean isValidLocation(AMapLocation amap) {
        // Valid only when the location has error code 0 and passes hasValidCoordinates.
        if (amap == null) return false;
        // 检查定位错误
        if (amap.getErrorCode() != 0) return false;
            // 检查经纬度有效性
        else return hasValidCoordinates(amap);
    }

    /**
     * Splits the list into consecutive chunks of at most 200 items, e.g. 450 items give [0, 200),
     * [200, 400) and [400, 450). Chunks are subList views backed by points, and an empty list
     * gives an empty result.
     */
    public static <T> List<List<T>> partitionList(List<T> points) {
        int size = 200;
        List<List<T>> result = new ArrayList<List<T>>();
        int startIndex = 0;
        int stopIndex;
        int pointLen = points.size();
        while (startIndex < pointLen) {
            stopIndex = startIndex + size;
            List<T> pointItems = points.subList(startIndex, Math.min(pointLen, stopIndex));
            // Collections.singleton wraps the chunk so addAll adds it as one element.
            result.addAll(Collections.singleton(pointItems));
            startIndex = stopIndex;
        }
        return result;
    }

    /**
     * False for a null descriptor, a missing bitmap, or one already recycled.
     */
    public static boolean isBitmapValid(BitmapDescriptor desc) {
        return desc != null && desc.getBitmap() != null && !desc.getBitmap().isRecycled();
    }

    /**
     * Maps each data entry to a ForbidParkingArea holding the same path and id references; a null
     * list, or any exception during conversion, gives null.
     */
    public static List<ForbidParkingArea> convertForbiddenAreas(List<ForbidParkingAreaData> transRegionInfos) {
        if (transRegionInfos == null) {
            return null;
        }
        try {
            List<ForbidParkingArea> result = new ArrayList<ForbidParkingArea>();

            for (ForbidParkingAreaData transRegionInfo : transRegionInfos) {

                ForbidParkingArea convert = new ForbidParkingArea();
                convert.path = transRegionInfo.path;
                convert.id = transRegionInfo.id;
                result.add(convert);

            }
            return result;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * A POI counts as valid when it has either a coordinate or a non-empty poiId.
     */
    public static boolean isPoiValid(Poi poi) {
        if (poi == null) return false;
        LatLng loc = poi.getCoordinate();
        String poiId = poi.getPoiId();
        boolean valid = false;
        if (loc != null || !TextUtils.isEmpty(poiId)) {
            valid = true;
        }
        return valid;
    }

    /**
     * Returns null for a null or empty path or when the builder throws.
     */
    private static LatLngBounds buildBounds(List<LatLng> originPath) {
        if (originPath == null || originPath.size() == 0) return null;
        LatLngBounds bounds = null;
        try {
            LatLngBounds.Builder bounder = new LatLngBounds.Builder();
            for (LatLng point : originPath)
                bounder.include(point);
            bounds = bounder.build();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bounds;
    }

    /**
     * Two nulls are equal; otherwise both must be non-null with equal coordinates (or both
     * missing), equal poiId and equal name, compared through TextUtils.equals so two null names
     * match.
     */
    public static boolean isSamePoi(Poi poi1, Poi poi2) {
        if (poi1 == null && poi2 == null) return true;
        boolean result = false;
        if (poi1 != null && poi2 != null) {
            LatLng loc1 = poi1.getCoordinate();
            LatLng loc2 = poi2.getCoordinate();
            boolean sameLatLng;
            if (loc1 == null && loc2 == null)
                sameLatLng = true;
            else if (loc1 == null || loc2 == null)
                sameLatLng = false;
            else
                sameLatLng = loc1.equals(loc2);
            if (sameLatLng &&
                    TextUtils.equals(poi1.getPoiId(), poi2.getPoiId()) &&
                    TextUtils.equals(poi1.getName(), poi2.getName())) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Null and empty paths are interchangeable; otherwise paths must have the same length and each
     * pair of points must lie within 1e-6 degrees on both axes.
     */
    public static boolean isSamePath(List<LatLng> path1, List<LatLng> path2) {
        boolean isEmpty1 = isListEmpty(path1);
        boolean isEmpty2 = isListEmpty(path2);
        if (isEmpty1 && isEmpty2) return true;
        if (isEmpty1 || isEmpty2) return false;
        if (path1.size() != path2.size()) return false;
        for (int i = 0; i < path1.size(); i++) {
            if (!isNearlySameLatLng(path1.get(i), path2.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Encrypts with AES/CBC/PKCS5Padding under a fresh random key and IV, prepends a header, then
     * XORs every byte with 'l'; decryptPayload reverses these steps. On any failure the
     * unencrypted input is returned unchanged, so the result alone does not show whether
     * encryption happened.
     */
    public static byte[] encryptPayload(byte[] payloadData) {
        try {
            String encVersion = "1.00";
            // 客户端生成iv
            String ivStr = randomHexString();
            byte[] ivData = ivStr.getBytes();
            // 客户端生成key
            String ekeyStr = randomHexString();
            byte[] keyData = ekeyStr.getBytes();
            // AES加密数据
            IvParameterSpec ivParameterSpec = new IvParameterSpec(ivData);
            SecretKeySpec keySpec = new SecretKeySpec(keyData, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivParameterSpec);
            // The ciphertext is then prefixed by a 4 + 32 + 10 + 16 + 16 = 78-byte header with no
            // spare room, so each part must fill its slot exactly: the signature is vb.e over the
            // ciphertext read as a String, the timestamp is seconds since the epoch as decimal
            // digits, and key and IV are their 16 ASCII hex bytes. decryptPayload reads them back
            // at offsets 4, 36, 46 and 62.
            byte[] encrypted = cipher.doFinal(payloadData);
            // 版本号(4) + 签名(32) + 时间戳(10) + key(16) + iv(16) + 业务数据
            ByteBuffer sbEnc = ByteBuffer.allocate(encrypted.length + 78);
            // 版本号格式
            sbEnc.put(encVersion.getBytes());
            // 签名
            sbEnc.put(vb.e(new String(encrypted)).getBytes());
            // 添加时间戳
            sbEnc.put(String.valueOf(System.currentTimeMillis() / 1000).getBytes());
            // 添加key
            sbEnc.put(keyData);
            // 添加iv
            sbEnc.put(ivData);
            // 添加业务数据
            sbEnc.put(encrypted);
            // array() returns the buffer's backing array, so the XOR below changes the bytes that
            // are returned.
            byte[] data_enc = sbEnc.array();
            int length_enc = data_enc.length;
            // 将数组每个字节与'l'进行异或运算
            for (int i = 0; i < length_enc; i++) {
                data_enc[i] = (byte) (data_enc[i] ^ (byte) 'l');
            }
            return data_enc;
        } catch (Throwable tr) {
            nd.r(tr, "SCTXUtil", "encryptData");
            tr.printStackTrace();
        }
        return payloadData;
    }

    // 截取arr中[startIndex, endIndex)的字节，arr为null时返回null
    private static byte[] copyRange(byte[] arr, int startIndex, int endIndex) {
        // A negative start is raised to 0 and an end past the array is lowered to its length, e.g.
        // length 50 with range 46..62 gives 4 bytes; an empty range gives EMPTY_BYTES.
        if (arr == null) return null;
        if (startIndex < 0) startIndex = 0;
        int len_dst = (endIndex > arr.length ? arr.length : endIndex) - startIndex;
        if (len_dst <= 0) return EMPTY_BYTES;
        byte[] b = new byte[len_dst];
        System.arraycopy(arr, startIndex, b, 0, len_dst);
        return b;
    }

    public static byte[] decryptPayload(byte[] source) {
        try {
            // XOR with the same one-byte mask undoes the masking from encryptPayload; the source
            // array itself is overwritten, so its masked contents are lost after the call.
            byte[] xorKey = "l".getBytes("utf-8");
            int capacity = source.length;
            int length_key = xorKey.length;
            // 将编码后的数组每个字节与对应的key字节进行异或运算
            for (int i = 0; i < capacity; i++) {
                int keyPosition = i % length_key;
                source[i] = (byte) (source[i] ^ xorKey[keyPosition]);
            }
            // Slices follow the encryptPayload layout: version 0–4, signature 4–36, timestamp
            // 36–46, key 46–62, IV 62–78 and ciphertext from 78 to the end.
            String encVersion = new String(copyRange(source, 0, 4));
            String signature = new String(copyRange(source, 4, 36));
            String encTimeStr = new String(copyRange(source, 36, 46));
            byte[] ekeyBin = copyRange(source, 46, 62);
            byte[] eivBin = copyRange(source, 62, 78);
            byte[] encData = copyRange(source, 78, source.length);
            // 取出key和iv，使用AES解密数据
            IvParameterSpec iv = new IvParameterSpec(eivBin);
            SecretKeySpec skeySpec = new SecretKeySpec(ekeyBin, "AES");
            Cipher ciph = Cipher.getInstance("AES/CBC/PKCS5Padding");
            ciph.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            // Returns the plaintext; a null, short or altered input ends in EMPTY_BYTES rather
            // than an exception.
            byte[] result = ciph.doFinal(encData);
            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return EMPTY_BYTES;
    }

    /**
     * Formats the current time as yyyyMMddHHmmss under the shared formatter's lock, returning null
     * on failure.
     */
    public static String currentTimeString() {
        try {
            if (dateFormat == null)
                dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            synchronized (dateFormat) {
                return dateFormat.format(new Date());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    private static double toDegrees(double radian) {
        return radian * 180.0 / Math.PI;
    }

    /**
     * Below 1000 m the meters are shown as an integer; from 1000 up the value is rounded to tenths
     * of a kilometer. E.g. 1549 gives round(15.49) = 15 and "1.5公里", 2000 gives 20 and "2公里", and
     * 0 or a negative value gives "0米".
     */
    public static String formatDistance(int distance) {
        if (distance <= 0) {
            return "0米";
        } else if (distance < 1000) {
            return String.valueOf(distance) + "米";
        } else {
            long round = Math.round(distance / 100.0);
            // A multiple of ten tenths is a whole kilometer and is printed without a decimal
            // point.
            if (round % 10 == 0) {
                return (round / 10) + "公里";
            } else {
                double km = (round / 10.0);
                return String.valueOf(km) + "公里";
            }
        }
    }

    /**
     * Matching is by whole-string equality, so any other text, including null, gives 0.
     */
    public static int trafficLevelCode(String trafficStatue) {
        // 路况码,: 1--畅通；2--缓行；3--拥堵；4--严重拥堵; 0--其他
        if ("畅通".equals(trafficStatue)) return 1;
        if ("缓行".equals(trafficStatue)) return 2;
        if ("拥堵".equals(trafficStatue)) return 3;
        if ("严重拥堵".equals(trafficStatue)) return 4;
        return 0;
    }

    /**
     * Same as currentTimeString but for a given time in milliseconds.
     */
    public static String formatTime(long time) {
        try {
            if (dateFormat == null)
                dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            synchronized (dateFormat) {
                return dateFormat.format(new Date(time));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The three parts are joined with no separator before being passed to vb.e, e.g. key "k",
     * status 3 and content "c" give "k3c".
     */
    public static String buildSignature(String key, int orderStatus, String content) {
        return vb.e(key + orderStatus + content);
    }

    /**
     * 获取sdk存储根目录
     */
    public static String getSdkDirectory() {
        // Ends with a separator, so callers can append a file name directly.
        return Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "amap_sctx" + File.separator;
    }

    public static String formatDateTime(long y, String pattern) {
        // A blank pattern falls back to yyyy-MM-dd HH:mm:ss and a non-positive time to now; if the
        // formatter cannot be built, e.g. from an invalid pattern, the literal "NULL" is returned.
        if (TextUtils.isEmpty(pattern)) {
            pattern = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat mSdf = null;
        try {
            mSdf = new SimpleDateFormat(pattern, Locale.CHINA);
            mSdf.applyPattern(pattern);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (y <= 0) {
            y = System.currentTimeMillis();
        }
        if (mSdf == null) return "NULL";
        return mSdf.format(y);
    }

    /**
     * Builds one ";"-terminated record per pair: id-eventCode-startRemaining-endRemaining-dt-tm.
     * Type 0 uses event code 1 with the start point's dt and tm, any other type uses 3 with the
     * end point's. For id 7, type 0, start total 100, offset 30, dt 2, tm 40 and a non-absolute
     * end with total 500 and offset 100, the record is "7-1-70-400-2-40;".
     */
    public static String buildRouteSummary(List<WayPointPair> paths) {
        if (paths == null || paths.size() == 0) return null;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < paths.size(); i++) {
            WayPointPair path = paths.get(i);
            sb.append(path.getId());
            sb.append("-");
            int eventCode;
            int missedWaypointNum;
            int waypointTm;
            if (path.getType() == 0) {
                eventCode = 1;
                missedWaypointNum = path.getStartPoint().getDt();
                waypointTm = path.getStartPoint().getTm();
            } else {
                eventCode = 3;
                missedWaypointNum = path.getEndPoint().getDt();
                waypointTm = path.getEndPoint().getTm();
            }
            sb.append(eventCode).append("-");
            WayPoint vhpos = path.getStartPoint();
            if (vhpos == null) {
                sb.append(0).append("-");
            } else {
                sb.append(vhpos.getTotal() - vhpos.getOffset()).append("-");
            }
            WayPoint eventWaypoint = path.getEndPoint();
            if (eventWaypoint != null) {
                // An absolute end point contributes its total as is; otherwise its offset is
                // subtracted, as for the start point.
                if (!eventWaypoint.isAbsolute()) {
                    sb.append(eventWaypoint.getTotal() - eventWaypoint.getOffset()).append("-");
                } else {
                    sb.append(eventWaypoint.getTotal()).append("-");
                }
            } else {
                sb.append(0).append("-");
            }
            sb.append(missedWaypointNum).append("-");
            sb.append(waypointTm).append(";");
        }
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Parcelable> T parcelFromString(String id, Parcelable.Creator<T> mCreator) {
        // Reverses parcelToString: Base64-decodes the text, unmarshalls it into a fresh Parcel,
        // rewinds to position 0 so the creator reads from the start, and recycles the Parcel
        // afterwards. Returns null on any failure.
        try {
            byte[] bytes = Base64.decode(id.getBytes("utf-8"), Base64.DEFAULT);
            Parcel parcel = Parcel.obtain();
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            T result = mCreator.createFromParcel(parcel);
            parcel.recycle();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a 3D car model from the car_model.jpg texture and car_model.obj geometry in the
     * assets; if the geometry cannot be read, the vertex and normal lists stay empty but the
     * options are still returned.
     */
    public static GL3DModelOptions buildCarModel(Context mContext) {
        String modelName = "car_model.obj";
        String textureName = "car_model.jpg";
        GL3DModelOptions modelOptions = new GL3DModelOptions();
        // 加载模型纹理
        modelOptions.textureDrawable(BitmapDescriptorFactory.fromAsset(textureName));
        // 加载模型顶点和法线
        ArrayList<Float> vertices = new ArrayList<Float>();
        ArrayList<Float> normals = new ArrayList<Float>();
        try {
            ObjModelParser.parse(mContext.getAssets().open(modelName), vertices, normals);
        } catch (IOException e) {
            e.printStackTrace();
        }
        modelOptions.vertexData(vertices, normals);
        modelOptions.setModelFixedLength(80);
        return modelOptions;
    }

    /**
     * 判断点是不是一样
     * 原因：点可能为null
     */
    public static boolean isSameLatLng(LatLng point1, LatLng point2) {
        // Exact equality on both coordinates; isNearlySameLatLng applies a 1e-6 degree tolerance
        // instead.
        if (point1 == null && point2 == null) return true;
        if (point1 == null || point2 == null) return false;
        return point1.latitude == point2.latitude &&
                point1.longitude == point2.longitude;
    }

    public static LatLng newLatLng(double lat, double lng) {
        return new LatLng(lat, lng, true);
    }

    /**
     * Lists match when both are null or empty, or when they have the same size and pairwise equal
     * locations. dt values count as different only when exactly one of them is 0, e.g. (0, 5)
     * differs while (3, 5) and (0, 0) match.
     */
    public static boolean isSameWaypoints(List<WayPoint> wayPoints1, List<WayPoint> wayPoints2) {
        boolean isEmpty1 = isListEmpty(wayPoints1);
        boolean isEmpty2 = isListEmpty(wayPoints2);
        if (isEmpty1 && isEmpty2) return true;
        if (isEmpty1 || isEmpty2) return false;
        if (wayPoints1.size() != wayPoints2.size()) return false;
        WayPoint wayPoint1;
        WayPoint wayPoint2;
        for (int i = 0; i < wayPoints1.size(); i++) {
            wayPoint1 = wayPoints1.get(i);
            wayPoint2 = wayPoints2.get(i);
            if (wayPoint1 == null || wayPoint2 == null) return false;
            if (!wayPoint1.getLocation().equals(wayPoint2.getLocation())) {
                return false;
            }
            boolean dtDiff = (wayPoint1.getDt() == 0 || wayPoint2.getDt() == 0) && (wayPoint2.getDt() != wayPoint1.getDt());
            if (dtDiff) return false;
        }
        return true;
    }

    /**
     * 解析经纬度坐标
     */
    public static LatLng parseLatLng(String location) {
        LatLng point = null;
        // Blank or "null" input gives null; otherwise the text is read as "lng,lat", e.g.
        // "116.5,39.5" gives latitude 39.5 and longitude 116.5. A different part count also gives
        // null, and a non-numeric part throws NumberFormatException.
        if (isBlank(location)) return point;
        String[] loc = location.split(",");
        if (loc.length == 2) {
            point = new LatLng(Double.valueOf(loc[1]), Double.valueOf(loc[0]));
        }
        return point;
    }

    public static double round3Unused;

    /**
     * Builds a box of ±radiusMeters around center on a sphere of radius 6378137 m, widening the
     * longitude offset by 1/cos(latitude). For 1000 m the latitude offset is 1000/6378137 ≈
     * 1.568e-4 rad ≈ 0.00898°, and at 60° latitude the longitude offset doubles to about 0.01797°.
     */
    public static LatLngBounds boundsAround(LatLng center, double radiusMeters) {
        double angular = radiusMeters / 6378137;
        double latOffset = toDegrees(angular);
        double lngOffset = toDegrees(angular / Math.cos(toRadians(center.latitude)));
        LatLng northEast = new LatLng(center.latitude + latOffset, center.longitude + lngOffset);
        LatLng southWest = new LatLng(center.latitude - latOffset, center.longitude - lngOffset);
        return new LatLngBounds(southWest, northEast);
    }

    /**
     * Great-circle destination from a start point, an initial bearing in degrees and a distance in
     * meters on the same 6378137 m sphere; inputs are converted to radians and the result back to
     * degrees.
     */
    private static LatLng destinationPoint(double lat1, double lng1, double bearing, double distanceMeters) {
        double radius = 6378137;
        double distance = distanceMeters / radius;
        lat1 = toRadians(lat1);
        lng1 = toRadians(lng1);
        bearing = toRadians(bearing);
        double lat2 = asin(sin(lat1) * cos(distance) +
                cos(lat1) * sin(distance) * cos(bearing));
        double lon2 = lng1 + atan2(sin(bearing) * sin(distance) * cos(lat1),
                cos(distance) - sin(lat1) * sin(lat2));
        // For lon2 = 3.2 rad the normalization below gives (3.2 + 3π) % 2π − π ≈ −3.0832, the same
        // meridian as 3.2 − 2π.
        double piM2 = 2.0 * Math.PI;
        // 归一化到[-π, π)
        lon2 = (lon2 + 3 * Math.PI) % (piM2) - Math.PI;
        return new LatLng(toDegrees(lat2), toDegrees(lon2));
    }

    private static double asin(double x) {
        return Math.asin(x);
    }

    private static double cos(double x) {
        return Math.cos(x);
    }

    private static double sin(double x) {
        return Math.sin(x);
    }

    private static double tan(double x) {
        return Math.tan(x);
    }

    private static double toRadians(double degrees) {
        return degrees * Math.PI / 180.0;
    }

    /**
     * Returns 0 when either point is null; otherwise both points are projected with
     * MapProjection.lonlat2Geo and the angle comes from angleBetween.
     */
    public static float bearingDegrees(LatLng a, LatLng b) {
        if (a == null || b == null) return 0;
        IPoint p1 = new IPoint();
        MapProjection.lonlat2Geo(a.longitude, a.latitude, p1);
        IPoint p2 = new IPoint();
        MapProjection.lonlat2Geo(b.longitude, b.latitude, p2);
        return angleBetween(p1, p2);
    }

    /**
     * atan2(dx, dy) gives the angle from the dy axis toward dx in degrees between −180 and 180;
     * since dy is p1.y − p2.y, a target with smaller y and equal x gives 0 and one with larger x
     * and equal y gives 90.
     */
    private static float angleBetween(IPoint p1, IPoint p2) {
        double dx = (double) (p2.x) - (double) (p1.x);
        double dy = (double) (p1.y) - (double) (p2.y);
        float f = (float) (Math.atan2(dx, dy) / Math.PI * 180);
        return f;
    }

    // 恒向线方位角
    private static double bearing(double lat1, double lng1, double lat2, double lng2) {
        // dPhi is the difference of Mercator-stretched latitudes ln(tan(φ/2 + π/4)); due east
        // gives atan2(dLng, 0) = 90° and due north gives 0°.
        lat1 = toRadians(lat1);
        lng1 = toRadians(lng1);
        lat2 = toRadians(lat2);
        double dLng = toRadians(lng2) - lng1;
        double dPhi = Math.log(tan(lat2 / 2.0 + Math.PI / 4) / tan(lat1 / 2.0 + Math.PI / 4));
        // A longitude gap beyond π is wrapped the other way round so the shorter crossing is used,
        // e.g. +350° becomes −10°.
        if (Math.abs(dLng) > Math.PI) {
            if (dLng > 0.0) {
                dLng = -(2 * Math.PI - dLng);
            } else {
                dLng = dLng + 2 * Math.PI;
            }
        }
        // Adding 360 before the modulo maps atan2's range of −180 to 180 into [0, 360).
        return (toDegrees(atan2(dLng, dPhi)) + 360) % 360;
    }

    private static double atan2(double y, double x) {
        return Math.atan2(y, x);
    }

    /**
     * A missing "paths" key defaults to "[]", which parseRouteInfos turns into null paths.
     */
    public static SelectRouteResult parsePathSelect(JSONObject data) throws JSONException {

        String paths = data.optString("paths", "[]");

        SelectRouteResult response = new SelectRouteResult();

        response.paths = parseRouteInfos(paths);

        return response;

    }

    /**
     * Writes each segment as endIndex-status joined by ";", e.g. (0, 3, 1) and (3, 7, 2) give
     * "3-1;7-2"; start indices are not written because parseTrafficSegments rebuilds each start
     * from the previous end.
     */
    public static String segmentsToString(List<RouteSegment> segments) {
        if (segments == null || segments.isEmpty()) return "";
        StringBuilder sb = new StringBuilder();
        for (RouteSegment segment : segments) {
            sb.append(segment.endIndex + "-" + segment.status);
            sb.append(";");
        }
        String s = sb.toString();
        return s.substring(0, s.length() - 1);
    }

    /**
     * Like dpToPxInt but for fractional dp; a null Context returns the dp value truncated, and
     * exceptions fall back the same way.
     */
    public static int dpToPx(Context mContext, float dpValue) {
        int ret;
        if (dpValue == 0) return 0;
        if (mContext == null) return (int) dpValue;
        try {
            ret = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, dpValue,
                    mContext.getResources().getDisplayMetrics());
        } catch (Exception e) {
            e.printStackTrace();
            ret = (int) dpValue;
        }
        return ret;
    }

    /**
     * byte[] -> hex
     */
    public static String bytesToHex(byte[] in) {
        // Each byte becomes two uppercase hex digits, padded with a leading 0, e.g. {0x0A, 0xFF}
        // gives "0AFF"; null or empty input gives an empty string.
        if (in == null || in.length == 0) return "";
        final StringBuilder builder = new StringBuilder(in.length);
        for (byte b : in) {
            String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() < 2) {
                builder.append(0);
            }
            builder.append(hex.toUpperCase());
        }
        return builder.toString();
    }

    /**
     * Turns each "lng,lat;lng,lat;..." path into a corridor polygon of the given width through
     * buildPolygon, dropping paths it returns null for.
     */
    public static List<PolygonOptions> buildPolygons(List<String> forbiddenParkingPath, int width) {
        List<PolygonOptions> result = new ArrayList<PolygonOptions>();
        for (String path : forbiddenParkingPath) {
            PolygonOptions polygonOptions = buildPolygon(path, width);
            if (polygonOptions != null) {
                result.add(polygonOptions);
            }
        }
        return result;
    }

    /**
     * 获取Bitmap
     * @param mContext Context
     * @param fileName 文件名称
     */
    public static Bitmap loadBitmap(Context mContext, String fileName) {
        try {
            // With a Context the bitmap comes from c4.l; without one it is decoded from
            // /assets/<fileName> on the class path. Any failure returns null.
            if (mContext != null) {
                return c4.l(mContext, fileName);
            } else {
                InputStream is = SctxUtil.class.getResourceAsStream("/assets/" + fileName);
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                if (is != null) is.close();
                return bitmap;
            }
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * 获取当前网络链接是否可用
     */
    public static boolean isNetworkConnected(Context mContext) {
        try {
            // True only for a connected or connecting network; a null NetworkInfo or any error
            // gives false.
            NetworkInfo dataNetWorkInfo = getNetworkInfo(mContext);
            return dataNetWorkInfo != null && dataNetWorkInfo.isConnectedOrConnecting();
        }catch (Throwable e){
            return false;
        }
    }

    /**
     * Keeps the aspect ratio at the new width, e.g. a 200×100 bitmap scaled to width 100 gets
     * height 100 / (200 / 100) = 50.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width) {
        if (bitmap == null) return null;
        return Bitmap.createScaledBitmap(bitmap, width,
                (int) (width / ((float) bitmap.getWidth() / bitmap.getHeight())), true);
    }

    /**
     * Rejects exactly (0, 0) and anything beyond ±180 longitude or ±90 latitude; the bounds
     * themselves pass.
     */
    private static boolean hasValidCoordinates(AMapLocation result) {
        double lon = result.getLongitude();
        double lat = result.getLatitude();
        // 检查是否为0,0坐标（常见的无效坐标）
        if (lon == 0.0 && lat == 0.0) return false;
        // 检查坐标范围 - 允许等于边界值
        if (lon > 180.0 || lat > 90.0 || lon < -180.0 || lat < -90.0) {
            return false;
        }
        return true;
    }

    /**
     * Inclusive range check only, so (0, 0) passes here, unlike in hasValidCoordinates.
     */
    public static boolean isValidLatLng(LatLng latlng) {
        if (latlng.latitude > 90 || latlng.latitude < -90) return false;
        if (latlng.longitude > 180 || latlng.longitude < -180) return false;
        return true;
    }

    /**
     * Expands a polyline into a closed outline: for each segment the start corner offset at
     * bearing−90° goes to one side list and the one at bearing+90° to the other, and the last
     * segment also adds both end corners. Reversing the second list joins the sides end to end, so
     * n points give 2n vertices. Paths without ";" return null.
     */
    private static PolygonOptions buildPolygon(String path, int width) {
        List<LatLng> allPoints = new ArrayList<LatLng>();
        List<LatLng> topLeftEdges = new ArrayList<LatLng>();
        List<LatLng> bottomLeftEdges = new ArrayList<LatLng>();
        if (TextUtils.isEmpty(path) || !path.contains(";")) return null;
        String[] pathPoints = path.split(";");
        int pathLen = pathPoints.length;
        int maxIndex = pathLen - 1;
        int i = 0;
        // Each pass pairs point i with point i + 1; entries are "lng,lat" and are swapped into
        // LatLng order.
        while (maxIndex > 0 && i < maxIndex) {
            // x,y
            String string = pathPoints[i];
            String[] points = string.split(",");
            LatLng startPoint = new LatLng(Double.valueOf(points[1]), Double.valueOf(points[0]));
            int i_n = i + 1;
            string = pathPoints[i_n];
            points = string.split(",");
            LatLng endPoint = new LatLng(Double.valueOf(points[1]), Double.valueOf(points[0]));
            List<LatLng> corners = buildCorridorCorners(startPoint, endPoint, width);
            LatLng topLeft = corners.get(1);
            topLeftEdges.add(topLeft);
            LatLng bottomLeft = corners.get(0);
            bottomLeftEdges.add(bottomLeft);
            if (i == maxIndex - 1) {
                topLeft = corners.get(2);
                topLeftEdges.add(topLeft);
                bottomLeft = corners.get(3);
                bottomLeftEdges.add(bottomLeft);
            }
            i = i_n;
        }
        allPoints.addAll(topLeftEdges);
        // 逆转另一侧的点，首尾相接成多边形
        Collections.reverse(bottomLeftEdges);
        allPoints.addAll(bottomLeftEdges);
        if (!allPoints.isEmpty()) {
            PolygonOptions polyOptions = new PolygonOptions();
            polyOptions.addAll(allPoints);
            return polyOptions;
        } else {
            return null;
        }
    }

    /**
     * Each field is copied only when its key is present; viaPoints and startEnd are parsed as
     * point strings, while the two time fields are kept as raw text.
     */
    public static WayPointsQueryResult parseViaInfo(JSONObject item) throws JSONException {
        WayPointsQueryResult via = new WayPointsQueryResult();
        if (item.has("viaPoints")) {
            String viaPointsStr = item.getString("viaPoints");
            via.viaPoints =parsePoints(viaPointsStr);
        }
        if (item.has("startEnd")) {
            String startEndStr = item.getString("startEnd");
            via.startEnd =parsePoints(startEndStr);
        }
        if (item.has("viaPointsTime")) {
            String viaPointsTime = item.getString("viaPointsTime");
            via.viaPointsTime =viaPointsTime;
        }
        if (item.has("startEndTime")) {
            String startEndTime = item.getString("startEndTime");
            via.startEndTime =startEndTime;
        }

        return via;
    }

    /**
     * 从缓存中读取日志配置
     */
    public static LogConfig getLogConfig(Context context, boolean printLog) {
        // Reads the cached Base64 Parcel text through SpUtil and decodes it with LogConfig.CREATOR
        // via parcelFromString; returns null when nothing is cached or decoding fails.
        String cached = SpUtil.getString(context, "amap_sctx_config_log", "log_5.2.0");
        LogConfig config = null;
        if (!TextUtils.isEmpty(cached)) {
            config = parcelFromString(cached, LogConfig.CREATOR);
            if (Logger2.logEnabled && config != null) {
                Logger2.logDebug(printLog, "读取缓存中日志参数!" + config.toString(),
                        LogParams.of(null, new LogInfo(false, "SCTXUtil", "getLogConfigFromSp")));
            }
        }
        return config;
    }

    /**
     * Keeps the order and returns null for a null or empty list.
     */
    public static List<LatLng> toLatLngs(List<SCTXTraceLocation> traceLocations) {
        if(traceLocations==null||traceLocations.size()==0) return null;
        List<LatLng> result = new ArrayList<LatLng>();
        int len = traceLocations.size();
        for(int i = 0; i < len ; i ++){
            result.add(traceLocations.get(i).getLatLng());
        }
        return result;
    }

    /**
     * Copies the route-selection fields; ferry, routeUserType, disableEndDispatch, bizScene and
     * vehicleType default to −1 when absent, while orderStatus, strategy and type default to 0.
     * Start and end locations are read as "lng,lat" from nested objects.
     */
    public static SelectRouteInfo parseSelectRoute(JSONObject item) throws JSONException {
        SelectRouteInfo routeInfo = new SelectRouteInfo();
        routeInfo.routeId = item.optString("routeID");
        routeInfo.orderStatus = item.optInt("orderStatus");
        routeInfo.strategy = item.optInt("strategy");
        routeInfo.type = item.optInt("type");
        routeInfo.bin = item.optString("bin");
        JSONObject startObj = item.optJSONObject("startPoint");
        if (startObj != null) {
            String location = startObj.optString("location");
            if (!isBlank(location)) {
                routeInfo.startPoint = parseLatLng(location);
            }
        }
        JSONObject endObj = item.optJSONObject("endPoint");
        if (endObj != null) {
            String location = endObj.optString("location");
            if (!isBlank(location)) {
                routeInfo.endPoint = parseLatLng(location);
            }
        }
        // viaInfo holds a JSON array encoded as a string, so it is parsed a second time; invalid
        // text throws JSONException to the caller.
        String viaInfo = item.optString("viaInfo");
        if (!isBlank(viaInfo)) {
            JSONArray array = new JSONArray(viaInfo);
            routeInfo.viaPoints = new ArrayList<ViaPoint>(array.length());
            for (int i = 0; i < array.length(); i++) {
                JSONObject viaItem = array.getJSONObject(i);
                ViaPoint viaPoint = new ViaPoint();
                viaPoint.setType(viaItem.optString("type"));
                viaPoint.setName(viaItem.optString("name"));
                viaPoint.setPoiId(viaItem.optString("poiId"));
                viaPoint.setTypeCode(viaItem.optString("typeCode"));
                String point = viaItem.optString("point");
                if (!isBlank(point)) {
                    viaPoint.setLocation(parseLatLng(point));
                }
                routeInfo.viaPoints.add(viaPoint);
            }
        }
        routeInfo.ferry = item.optInt("ferry", -1);
        routeInfo.routeUserType = item.optInt("routeUserType", -1);
        routeInfo.disableEndDispatch = item.optInt("disableEndDispatch", -1);
        routeInfo.bizScene = item.optInt("bizScene", -1);
        routeInfo.plate = item.optString("plate");
        routeInfo.vehicleType = item.optInt("vehicleType", -1);
        return routeInfo;
    }

    /**
     * 用坐标列表重建途经点，最多16个
     */
    public static void fillWayPoints(List<LatLng> points, List<WayPoint> wayPoints) {
        // Clears wayPoints in every case and refills it from at most 16 points, e.g. 20 points
        // keep only the first 16, each with id index_<i> and order i.
        if (points != null && points.size() > 0) {
            wayPoints.clear();
            int count = Math.min(points.size(), 16);
            for (int i = 0; i < count; i++) {
                wayPoints.add(new WayPoint(2, "index_" + i, points.get(i), i));
            }
            return;
        }
        wayPoints.clear();
    }

    /**
     * Reverses segmentsToString: each "end-status" entry yields a segment starting at the previous
     * end, e.g. "3-1;7-2" gives (0, 3, 1) and (3, 7, 2). Entries without exactly two parts are
     * skipped without moving the start, and empty input gives null.
     */
    public static List<RouteSegment> parseTrafficSegments(String segmentsStr){
        if(TextUtils.isEmpty(segmentsStr)) return null;
        String[] segmentStrArr = segmentsStr.split(";");
        List<RouteSegment> result = new ArrayList<RouteSegment>();
        int index=0;
        for(int i =0;i<segmentStrArr.length;i++){
            String segStr = segmentStrArr[i];
            String[] s = segStr.split("-");
            if(s.length!=2) continue;
            int start = index;
            index = Integer.valueOf(s[0]);
            int end = index;
            result.add(new RouteSegment(start,end,Integer.valueOf(s[1])));
        }

        return result;
    }

    /**
     * Builds a track result from the JSON fields; the meaning of "userinfos" depends on type: for
     * 1 it is the "-"-separated user list for parseUserInfos, otherwise the waypoint JSON for
     * parseWaypointJson.
     */
    public static TrackQueryResult parseTrackPoint(JSONObject item,int type,String userId) throws JSONException {

        String position = item.optString("position");
        float direction = (float)item.optDouble("direction");
        String points = item.optString("points");
        item.optString("links");
        String userInfos = item.optString("userinfos");
        String dataversion = item.optString("dataversion");
        String navipaths = item.optString("navipaths");
        String navipathsInst = item.optString("navipathsInst");
        int distance = item.optInt("distance");
        int duration = item.optInt("duration");
        int tollCost = item.optInt("tollCost");
        int trafficLightCount = item.optInt("trafficLightCount");
        // A zero or missing trafficLightCount falls back to the "light" key.
        if(trafficLightCount==0) trafficLightCount = item.optInt("light");
        String naviPathUpdateTime = item.optString("naviPathUpdateTime");
        String mainOrderStart = item.optString("mainOrderEnd");
        String pathId = item.optString("pathId");
        TrackQueryResult trackPoint = new TrackQueryResult();
        trackPoint.position = parseLatLng(position);
        trackPoint.direction = direction;
        List<LatLng> points_ = parsePoints(points);
        trackPoint.points =points_;
        // pathId is kept only when at least one point was parsed; parsePoints returns an empty
        // list, not null, for empty text.
        if(points_!=null && points_.size()>0){
            trackPoint.pathId = pathId;
        }
        trackPoint.tollCost =tollCost;
        trackPoint.trafficLightCount =trafficLightCount;
        trackPoint.dataVersion = dataversion;
        trackPoint.distance =distance;
        trackPoint.duration =duration;
        if(!isBlank(userInfos)){
            if(type==1){
                // Runs after distance and duration are set, so the matched user's values replace
                // them.
                List<UserInfo> naviPathInfos_ = parseUserInfos(trackPoint,userInfos,userId);
                if(naviPathInfos_!= null && naviPathInfos_.size()>0){
                    trackPoint.userInfos =naviPathInfos_;
                }
            }else{
                trackPoint.wayPointSet =parseWaypointJson(userInfos);
            }
        }
        if(item.has("yawtime")) trackPoint.yawTime = item.getString("yawtime");
        if(item.has("trafficstatus"))trackPoint.trafficStatus = item.getString("trafficstatus");
        if(item.has("tstime")) trackPoint.trafficStatusTime = item.getString("tstime");
        // uploadtime is preferred, with timestamp as the fallback.
        if(item.has("uploadtime"))trackPoint.uploadTime = item.getString("uploadtime");
        else if(item.has("timestamp")) trackPoint.uploadTime = item.getString("timestamp");
        if(item.has("orderstatus"))trackPoint.orderStatus = item.getInt("orderstatus");
        if(item.has("orderChangeTime"))trackPoint.orderChangeTime = item.getString("orderChangeTime");
        trackPoint.naviPaths =parseNaviPaths(navipaths);
        // The update time is kept only when navipaths parsed to a list: blank text gives null and
        // drops it, while "[]" gives an empty list and keeps it.
        if(trackPoint.naviPaths!=null){
            trackPoint.naviPathUpdateTime = naviPathUpdateTime;
        }
        trackPoint.naviPathsInst =parseNaviPaths(navipathsInst);
        trackPoint.mainOrderEnd = parseLatLng(mainOrderStart);

        return trackPoint;
    }

    public static boolean isExternalStorageMounted(){
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Runs a TrackSearchTask synchronously through execute and casts the result; SctxException
     * propagates to the caller.
     */
    private static TrackSearchResult queryTrack(Context context, TrackSearchRequest tracsearchRequest,boolean printLog) throws SctxException {
        TrackSearchTask trachSearchTask = new TrackSearchTask(context,tracsearchRequest,printLog);
        return (TrackSearchResult) trachSearchTask.execute();
    }

    /**
     * Null-safe comparison with a tolerance strictly below 1e-6 degrees on each axis.
     */
    public static boolean isNearlySameLatLng(LatLng loc1, LatLng loc2){
        if(loc1==null && loc2 == null) return true;
        if(loc1==null||loc2==null) return false;
        return Math.abs(loc1.latitude-loc2.latitude)<1e-6 &&
                Math.abs(loc1.longitude-loc2.longitude)<1e-6;
    }

    public static TrackSearchResult queryHistoryTrack(Context context, String groupID,int userId,String subOrderId,long startTime,long endTime,boolean printLog){
        // Requires a groupID and subOrderId, otherwise returns null. An endTime of 0 means now,
        // and the request uses query type 1 with its key taken from mb.k.
        if(TextUtils.isEmpty(groupID)||TextUtils.isEmpty(subOrderId)) return null;
        Logger2.logInfo(printLog,"执行查询历史轨迹，"+"startTime: "+startTime+", endTime: "+ endTime, LogParams.of(new NetworkStateListener(groupID,userId), new LogInfo(false, "SCTXUtil", "doQueryTrackPoints")));
        TrackSearchRequest tracsearchRequest = new TrackSearchRequest();
        tracsearchRequest.startTime =startTime;
        tracsearchRequest.endTime =endTime==0?System.currentTimeMillis():endTime;
        tracsearchRequest.queryType =1;
        tracsearchRequest.groupId =groupID;
        tracsearchRequest.key =mb.k(context);
        tracsearchRequest.subOrderId =subOrderId;

        TrackSearchResult trackPointResponse = null;
        try {
            // The report is sent before the query runs.
            TrackQueryReporter.INSTANCE.report(context, groupID, userId, subOrderId, tracsearchRequest.startTime, tracsearchRequest.endTime, printLog?1:0);
            trackPointResponse = queryTrack(context,tracsearchRequest,printLog);
            if(trackPointResponse!=null&&trackPointResponse.code ==10000){
                return trackPointResponse;
            }
        } catch (SctxException e) {
            // An SctxException becomes a result carrying its error code and message, while other
            // throwables leave the response null. A completed query is returned whatever its code;
            // code 10000 only takes the early return.
            if(trackPointResponse == null){
                trackPointResponse = new TrackSearchResult();
                trackPointResponse.code =e.getErrorCode();
                trackPointResponse.message =e.getErrorMessage();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return  trackPointResponse;
    }

    /**
     * Returns true if the string is null, 0-length, or equals "null"
     * ignoring case.
     *
     * @param string The string to test
     * @return true if {@code string} is empty or "null"
     */
    public static boolean isBlank(String string) {
        return "null".equalsIgnoreCase(string) || TextUtils.isEmpty(string);
    }

    public static UserPositionResult parseUserInfo(JSONObject item,boolean hasSubOrderId) {
        // Reads location, time and accuracy; with hasSubOrderId only subOrderId is added,
        // otherwise the carSharing array is parsed. A non-numeric accuracy throws
        // NumberFormatException to the caller.
        UserPositionResult driverInfo = new UserPositionResult();
        String driverLocStr = item.optString("location");
        if (!TextUtils.isEmpty(driverLocStr)) {
            LatLng driverLoc = parseLatLng(driverLocStr);
            driverInfo.location = driverLoc;
        }
        String driverTime = item.optString("time");
        driverInfo.time = driverTime;
        String accuracy = item.optString("accuracy");
        if (!TextUtils.isEmpty(accuracy)) {
            driverInfo.accuracy = Double.parseDouble(accuracy);
        }
        if(hasSubOrderId) {
            String subOrderId = item.optString("subOrderId");
            driverInfo.subOrderId = subOrderId;
        }else{
            parseCarSharing(item,driverInfo);
        }
        return driverInfo;
    }

    @SuppressWarnings("unchecked")
    public static long parseTime(String time) {
        // Parses yyyyMMddHHmmss text into epoch milliseconds under the shared formatter's lock,
        // returning −1 for null or unparsable input.
        try {
            if (dateFormat == null) {
                dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            }
            synchronized (dateFormat) {
                return dateFormat.parse(time).getTime();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Lazily builds and caches the SDK info with the package list; if building throws, the field
     * stays null and the next call tries again.
     */
    public static yb getSdkInfo() {
        if (sdkInfo == null) {
            try {
                sdkInfo = new yb.a_2("sctx", "5.2.0", "AMAP_SDK_Android_SCTX_5.2.0").a("5.2.0").b(true)
                        .c(SDK_PACKAGES).d();
            } catch (Throwable e) {
                if (Logger2.stackTraceEnabled) {
                    e.printStackTrace();
                }
            }
        }
        return sdkInfo;
    }

    /**
     * Failures are passed to reportError and result in null.
     */
    public static NetworkInfo getNetworkInfo(Context mContext) {
        NetworkInfo info = null;
        try {
            info = qb.O(mContext);
        } catch (Throwable e) {
            SctxUtil.reportError(e, "Utils", "getNetWorkInfo");
        }
        return info;
    }

    /**
     * Marshalls the object into a Parcel and returns the bytes as Base64 text, which
     * parcelFromString reads back; the Parcel is recycled before encoding. Returns null on
     * failure.
     */
    public static String parcelToString(Parcelable parcelable) {
        try {
            Parcel parcel = Parcel.obtain();
            parcelable.writeToParcel(parcel, 0);
            byte[] bytes = parcel.marshall();
            parcel.recycle();
            return new String(Base64.encode(bytes, Base64.DEFAULT), "utf-8");
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 用POI列表重建途经点，最多16个
     */
    public static void fillWayPointsFromPois(List<Poi> pois, List<WayPoint> wayPoints) {
        // Same 16-entry limit and clearing as fillWayPoints, but null POIs are skipped while i
        // still advances, so ids can have gaps; each waypoint also takes the POI's id and name.
        if (pois != null && pois.size() > 0) {
            wayPoints.clear();
            int count = Math.min(pois.size(), 16);
            for (int i = 0; i < count; i++) {
                Poi poi = pois.get(i);
                if (poi != null) {
                    WayPoint wayPoint = new WayPoint(2, "index_" + i, poi.getCoordinate(), i);
                    wayPoint.setPoiId(poi.getPoiId());
                    wayPoint.setName(poi.getName());
                    wayPoints.add(wayPoint);
                }
            }
            return;
        }
        wayPoints.clear();
    }

}
