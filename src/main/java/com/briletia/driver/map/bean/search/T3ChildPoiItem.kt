package com.briletia.driver.map.bean.search

import com.briletia.driver.map.bean.T3LatLng

/**
 * A sub-POI of a [T3PoiItem], such as an entrance or a building of a site.
 */
class T3ChildPoiItem {
    var name: String? = null
    var sname: String? = null
    var address: String? = null
    var location: T3LatLng? = null
}
