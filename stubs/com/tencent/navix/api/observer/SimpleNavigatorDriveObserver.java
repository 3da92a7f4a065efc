// Stand-in for the Tencent NavX navigation SDK (not served): hears a driving navigator; every
// callback does nothing unless overridden.
package com.tencent.navix.api.observer;

import com.tencent.navix.api.model.NavDayNightStatus;
import com.tencent.navix.api.model.NavDriveDataInfo;
import com.tencent.navix.api.model.NavDriveRoute;
import com.tencent.navix.api.model.NavDriveRouteData;
import com.tencent.navix.api.model.NavDriveRoutePlan;
import com.tencent.navix.api.model.NavEnlargedMapInfo;
import com.tencent.navix.api.model.NavError;
import com.tencent.navix.api.model.NavGpsStatusInfo;
import com.tencent.navix.api.model.NavLaneInfo;
import com.tencent.navix.api.model.NavLocationInfo;
import com.tencent.navix.api.model.NavParallelRoadStatus;
import com.tencent.navix.api.model.NavRecommendRouteInfo;
import com.tencent.navix.api.model.NavTTSInfo;
import com.tencent.navix.api.model.NavTollStationInfo;
import com.tencent.navix.api.model.NavTrafficJamInfo;
import com.tencent.navix.api.model.NavWaypoint;
import java.util.List;

public abstract class SimpleNavigatorDriveObserver {
    public void onNavLocationInfoUpdate(NavLocationInfo locationInfo) {
    }

    public void onNavDataInfoUpdate(NavDriveDataInfo dataInfo) {
    }

    public void onPlayTTS(NavTTSInfo tts) {
    }

    public void onAddAlternativeRoutes(List<NavDriveRoute> routes) {
    }

    public void onDeleteAlternativeRoutes(List<String> routeIds) {
    }

    public void onMainRouteDidChange(String routeId, int reason) {
    }

    public void onStartRerouting(int reason) {
    }

    public void onRerouteDidSucceed(int reason, NavDriveRoutePlan plan) {
    }

    public void onRerouteDidFail(int reason, NavError error) {
    }

    public void onRerouteDidInFence(int reason) {
    }

    public void onWillShowLaneGuide(NavLaneInfo laneInfo) {
    }

    public void onHideLaneGuide() {
    }

    public void onDidStartNavigation() {
    }

    public void onWillArriveDestination() {
    }

    public void onDidStopNavigation() {
    }

    public void onArriveWaypoint(NavWaypoint waypoint) {
    }

    public void onUpdateParallelRoad(NavParallelRoadStatus status) {
    }

    public void onDayNightStatusChange(NavDayNightStatus status) {
    }

    public void onGPSStatusChanged(NavGpsStatusInfo statusInfo) {
    }

    public void onRecommendRouteInfo(NavRecommendRouteInfo info) {
    }

    public void onShowEnlargedMap(NavEnlargedMapInfo info) {
    }

    public void onTollStationInfoUpdate(NavTollStationInfo info) {
    }

    public void onTrafficJamInfoUpdate(NavTrafficJamInfo info) {
    }

    public void onUpdateRouteTraffic(List<NavDriveRouteData> routes) {
    }
}
