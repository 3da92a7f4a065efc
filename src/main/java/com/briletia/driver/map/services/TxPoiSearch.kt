/*
 * Runs a POI search asynchronously through the Tencent location search SDK. searchPoi builds a
 * SearchParam and starts the search. SearchCallback later turns the response into a T3PoiResult
 * with MapConverter, or logs the failure and passes null to onResult.
 */
package com.briletia.driver.map.services

import android.content.Context
import com.briletia.driver.map.MapConverter
import com.briletia.driver.map.bean.T3LatLng
import com.briletia.driver.map.bean.search.T3PoiResult
import com.briletia.driver.map.utils.Logger
import com.tencent.lbssearch.TencentSearch
import com.tencent.lbssearch.httpresponse.BaseObject
import com.tencent.lbssearch.httpresponse.HttpResponseListener
import com.tencent.lbssearch.`object`.param.SearchParam
import com.tencent.lbssearch.`object`.result.SearchResultObject
import com.tencent.tencentmap.mapsdk.maps.model.LatLng

@Deprecated(message = "腾讯SDK暂不支持非关键词周边搜索，使用GIS接口代替")
class TxPoiSearch : PoiSearcher {

    /**
     * Every outcome ends in one onResult call: a null response or missing data is routed through
     * onFailure, which logs the status code and message and then delivers null.
     */
    class SearchCallback(private val onResult: (T3PoiResult?) -> Unit) :
        HttpResponseListener<BaseObject> {
        override fun onSuccess(statusCode: Int, response: BaseObject?) {
            if (response == null) {
                onFailure(statusCode, "arg1 is null", null)
                return
            }

            val data = response as SearchResultObject
            if (data.data == null) {
                onFailure(statusCode, "obj.data is null", null)
                return
            }

            onResult(MapConverter.toT3PoiResult(data))
        }

        override fun onFailure(statusCode: Int, msg: String?, throwable: Throwable?) {
            Logger.logError(TAG, "error code:$statusCode, msg:$msg")
            onResult(null)
        }
    }

    companion object {
        const val TAG = "TXPOISearch"
    }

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
        val search = TencentSearch(context.applicationContext)
        val tcCenter = center?.let { LatLng(it.latitude, it.longitude) }

        // Without an area code the search is a nearby circle of searchRadius around center; with
        // one it is limited to cityName, centered on center, with autoExtend turned off.
        val boundary = if (adCode.isNullOrEmpty()) {
            SearchParam.Nearby(tcCenter, searchRadius)
        } else {
            SearchParam.Region(cityName)
                .center(tcCenter)
                .autoExtend(false)
        }
        // pageNum counts from 0 and pageIndex from 1, so pageNum 2 asks for page 3, with 20
        // results per page.
        val param = SearchParam(keyword, boundary).pageIndex(pageNum + 1).pageSize(20)
        search.search(param, SearchCallback(onResult))
    }
}
