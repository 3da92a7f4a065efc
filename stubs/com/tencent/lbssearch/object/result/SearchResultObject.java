// Stand-in for the Tencent location search SDK (lbssearch; not served): the places a search found.
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.AdInfo;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import java.util.List;

public class SearchResultObject extends BaseObject {
    public int count;
    public List<SearchResultData> data;

    public static class SearchResultData {
        public String id;
        public String title;
        public String address;
        /** Metres from the search centre, 0 without one. */
        public float distance;
        public LatLng latLng;
        public AdInfo ad_info;
        public Pano pano;

        public static class Pano {
            public int heading;
        }
    }
}
