/*
 * Performs a synchronous AMap POI keyword search and hands the converted T3PoiResult, or null, to
 * onResult before returning. Results come 20 per page, sorted by distance, and are optionally
 * bounded to a circle around center.
 */
package com.briletia.driver.map.services

import android.content.Context
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.briletia.driver.map.AMapConverter
import com.briletia.driver.map.bean.T3LatLng
import com.briletia.driver.map.bean.search.T3PoiResult

class GdPoiSearch : PoiSearcher {
    @Throws(AMapException::class)
    override fun searchPoi(
        context: Context,
        keyword: String?,
        center: T3LatLng?,
        searchRadius: Int,
        adCode: String?,
        cityName: String?,
        pageNum: Int,
        onResult: (T3PoiResult?) -> Unit
    ) {
        // A non-empty cityName scopes the query to that city; otherwise the query carries no city.
        val query = if (!cityName.isNullOrEmpty()) {
            PoiSearch.Query(keyword, null, cityName)
        } else {
            PoiSearch.Query(keyword, null)
        }
        query.requireSubPois(false)
        query.pageSize = 20
        query.extensions = "all"
        // Callers count pages from 0 while the query counts from 1, so pageNum 0 requests page 1.
        query.pageNum = pageNum + 1
        query.cityLimit = false
        query.isSpecial = true
        query.isDistanceSort = true
        query.requireSubPois(true)

        // The center becomes the query location only when no city was given.
        center?.let {
            if (cityName.isNullOrEmpty())
                query.setLocation(LatLonPoint(it.latitude, it.longitude))
        }
        val poiSearch = PoiSearch(context.applicationContext, query)

        center?.let {
            // A radius of 0 or less leaves the search without a bound even when center is set.
            if (searchRadius > 0) {
                poiSearch.bound = PoiSearch.SearchBound(
                    LatLonPoint(it.latitude, it.longitude),
                    searchRadius, true
                )
            }
        }

        var result: PoiResult?
        result = poiSearch.searchPOI()
        if (result != null) {
            onResult(AMapConverter.toT3PoiResult(result))
        } else
            onResult(null)
    }
}
