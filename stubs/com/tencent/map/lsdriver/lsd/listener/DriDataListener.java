// Stand-in for the Tencent driver/passenger sync SDK (lsdriver, not served): what the driver's sync
// manager tells: the sync server's news (passenger route choice, destination change, passenger
// positions, upload results), route search answers, and the navigation session.
package com.tencent.map.lsdriver.lsd.listener;

import com.tencent.map.lssupport.bean.TLSBPosition;
import com.tencent.map.lssupport.bean.TLSBRoute;
import com.tencent.map.lssupport.bean.TLSLatlng;
import com.tencent.navix.api.model.NavError;
import com.tencent.navix.api.model.NavRoutePlan;
import java.util.List;

public interface DriDataListener {
    interface ITLSDriverListener {
        void onSelectedRouteWantToChangeNotify(TLSBRoute route);

        void onSelectedRouteNotFoundNotify(String routeId);

        void onNewDestinationNotify(TLSLatlng destination, long result);

        void onPushRouteSuc();

        void onPushRouteFail(int code, String message);

        void onPullLsInfoSuc(List<TLSBPosition> positions);

        void onPullLsInfoSuc(String info);

        void onPullLsInfoFail(int code, String message);

        void onPushPositionSuc();

        void onPushPositionFail(int code, String message);

        void onDestinationChangeResult(int code, String message);
    }

    interface ISearchCallBack {
        /** A request the manager could not make (no start, end or navigator). */
        void onInternalError(int code, String reason);

        void onResultCallback(NavRoutePlan<?> plan, NavError error);
    }

    /** The navigation session: the route server's request id and the route in use. */
    interface INaviSessionCallBack {
        void onNaviSession(String webServiceRequestId, String usingRouteId);
    }
}
