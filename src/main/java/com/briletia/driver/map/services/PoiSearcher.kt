/*
 * Defines a POI search by keyword, optional center and radius, area code or city name, and page
 * number, delivering a T3PoiResult or null through onResult.
 */
package com.briletia.driver.map.services

import android.content.Context
import com.amap.api.services.core.AMapException
import com.briletia.driver.map.bean.T3LatLng
import com.briletia.driver.map.bean.search.T3PoiResult

interface PoiSearcher {

    @Throws(AMapException::class)
    fun searchPoi(
        context: Context,
        keyword: String?,
        center: T3LatLng?,
        searchRadius: Int,
        adCode: String?,
        cityName: String?,
        pageNum: Int,
        onResult: (T3PoiResult?) -> Unit
    )
}
