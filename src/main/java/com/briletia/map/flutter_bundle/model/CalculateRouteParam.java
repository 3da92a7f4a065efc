/*
 * Public-field holder for a route request (origin, destination, waypoints list and route options);
 * @Keep stops shrinkers removing or renaming it.
 */
package com.briletia.map.flutter_bundle.model;

import androidx.annotation.Keep;

import com.briletia.driver.map.bean.navi.T3Poi;
import com.briletia.driver.map.navi.CalculateRouteOptions;

import java.util.List;

@Keep
public class CalculateRouteParam {
    public T3Poi origin;
    public T3Poi destination;
    public List<T3Poi> waypoints;
    public CalculateRouteOptions options;
}
