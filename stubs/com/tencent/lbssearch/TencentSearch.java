// Stand-in for the Tencent location search SDK (lbssearch; not served with the members the app
// calls). The search server is replaced by the device's geocoder (android.location.Geocoder), on a
// background thread; answers come on the main thread.
package com.tencent.lbssearch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import com.tencent.lbssearch.httpresponse.AdInfo;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TencentSearch {
    public static final int STATUS_NOT_FOUND = 404;
    public static final int STATUS_UNAVAILABLE = 503;
    private static final Executor WORKER = Executors.newSingleThreadExecutor();
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    public TencentSearch(Context context) {
        this.context = context;
    }

    public TencentSearch(Context context, String key) {
        this(context);
    }

    private interface Lookup {
        BaseObject run(Geocoder geocoder) throws IOException;
    }

    private void answer(Lookup lookup, HttpResponseListener<BaseObject> listener) {
        WORKER.execute(() -> {
            if (!Geocoder.isPresent()) {
                main.post(() -> listener.onFailure(STATUS_UNAVAILABLE, "no geocoder", null));
                return;
            }
            try {
                BaseObject result = lookup.run(new Geocoder(context, Locale.getDefault()));
                main.post(() -> {
                    if (result == null) {
                        listener.onFailure(STATUS_NOT_FOUND, "nothing found", null);
                    } else {
                        listener.onSuccess(200, result);
                    }
                });
            } catch (IOException e) {
                main.post(() -> listener.onFailure(STATUS_UNAVAILABLE, e.getMessage(), e));
            }
        });
    }

    public void search(SearchParam param, HttpResponseListener<BaseObject> listener) {
        answer(geocoder -> {
            int wanted = param.pageIndex * param.pageSize;
            List<Address> found = geocoder.getFromLocationName(param.keyword, wanted);
            LatLng center = null;
            int radius = Integer.MAX_VALUE;
            String city = null;
            if (param.boundary instanceof SearchParam.Nearby) {
                center = ((SearchParam.Nearby) param.boundary).center;
                radius = ((SearchParam.Nearby) param.boundary).radius;
            } else if (param.boundary instanceof SearchParam.Region) {
                center = ((SearchParam.Region) param.boundary).center;
                city = ((SearchParam.Region) param.boundary).city;
            }
            List<SearchResultObject.SearchResultData> data = new ArrayList<>();
            for (Address address : found == null ? new ArrayList<Address>() : found) {
                float distance = center == null ? 0 : distance(center, address.getLatitude(), address.getLongitude());
                if (distance > radius || (city != null && !city.equals(address.getLocality()))) {
                    continue;
                }
                SearchResultObject.SearchResultData item = new SearchResultObject.SearchResultData();
                item.id = address.getLatitude() + "," + address.getLongitude();
                item.title = address.getFeatureName();
                item.address = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
                item.distance = distance;
                item.latLng = new LatLng(address.getLatitude(), address.getLongitude());
                item.ad_info = adInfo(address);
                data.add(item);
            }
            int from = Math.min(data.size(), (param.pageIndex - 1) * param.pageSize);
            SearchResultObject result = new SearchResultObject();
            result.count = data.size();
            result.data = new ArrayList<>(data.subList(from, Math.min(data.size(), from + param.pageSize)));
            return result;
        }, listener);
    }

    public void geo2address(Geo2AddressParam param, HttpResponseListener<BaseObject> listener) {
        answer(geocoder -> {
            List<Address> found = geocoder.getFromLocation(param.location.latitude, param.location.longitude, 1);
            if (found == null || found.isEmpty()) {
                return null;
            }
            Address address = found.get(0);
            Geo2AddressResultObject result = new Geo2AddressResultObject();
            result.result = new Geo2AddressResultObject.ReverseAddressResult();
            result.result.address = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
            result.result.ad_info = adInfo(address);
            return result;
        }, listener);
    }

    private static AdInfo adInfo(Address address) {
        AdInfo info = new AdInfo();
        info.adcode = address.getPostalCode();
        info.name = address.getSubAdminArea();
        info.city = address.getLocality();
        return info;
    }

    private static float distance(LatLng center, double latitude, double longitude) {
        float[] metres = new float[1];
        Location.distanceBetween(center.latitude, center.longitude, latitude, longitude, metres);
        return metres[0];
    }
}
