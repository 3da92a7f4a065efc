/*
 * Turns a JSON array string of location objects into Android Location instances, one per object
 * element, in input order. Keys match those the serializers beside it write, so their output can
 * be read back, but accuracy and any extra keys are not restored.
 */
package com.briletia.map.flutter_bundle.utils

import android.location.Location
import com.google.gson.JsonObject
import com.google.gson.JsonParser

class LocationJsonParser {
    companion object {
        @JvmStatic
        fun parseLocations(jsonArrayString: String?): List<Location>? {
            // Null or empty input yields null rather than an empty list; whitespace-only text gets
            // past this check and reaches the parser.
            if (jsonArrayString == null || jsonArrayString.length <= 0) {
                return null
            }
            val locations = ArrayList<Location>()

            // 解析JSON数组
            val jsonArray = JsonParser.parseString(jsonArrayString).asJsonArray

            // 遍历数组中的每个JsonObject
            for (element in jsonArray) {
                // Array elements that are not objects, such as numbers or nested arrays, are
                // skipped without error.
                if (element is JsonObject) {
                    val jsonObject = element

                    // 获取provider，如果不存在则使用GPS
                    val providerObj = jsonObject.get("provider")
                    val provider: String? = if (providerObj != null) providerObj.asString else null
                    val location = Location(if (provider != null) provider else "GPS")

                    // 必须字段的解析
                    location.setLatitude(jsonObject.get("latitude").asDouble)
                    location.setLongitude(jsonObject.get("longitude").asDouble)

                    // 可选字段的解析
                    val bearingObj = jsonObject.get("bearing")
                    if (bearingObj != null) {
                        location.setBearing(bearingObj.asFloat)
                    }

                    val speedObj = jsonObject.get("speed")
                    if (speedObj != null) {
                        location.setSpeed(speedObj.asFloat)
                    }

                    val altitudeObj = jsonObject.get("altitude")
                    if (altitudeObj != null) {
                        location.setAltitude(altitudeObj.asDouble)
                    }

                    val timeObj = jsonObject.get("time")
                    if (timeObj != null) {
                        location.setTime(timeObj.asLong)
                    }

                    locations.add(location)
                }
            }

            return locations
        }
    }
}
