// Stand-in for the Tencent driver/passenger sync SDK (lssupport, not served): the answer to a route
// search of the sync manager.
package com.tencent.map.lssupport.protocol;

import com.tencent.map.lssupport.bean.TLSBRoute;
import java.util.List;

public interface SyncProtocol {
    interface OnSearchResultListener {
        void onSuccess(List<TLSBRoute> routes);

        void onFail(int code, String message);
    }
}
