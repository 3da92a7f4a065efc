/*
 * Holds one page of place-search results together with the page count.
 */
package com.briletia.driver.map.bean.search

class T3PoiResult {
    var pageCount: Int = 0
    var pois: List<T3PoiItem>? = null
}
