// Stand-in for the Tencent location search SDK (lbssearch; not served): the administrative area of
// a place.
package com.tencent.lbssearch.httpresponse;

public class AdInfo {
    public String adcode;
    public String name;
    public String city;
    public String city_code;
}
