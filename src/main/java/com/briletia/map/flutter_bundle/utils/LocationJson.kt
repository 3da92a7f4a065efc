/*
 * Turns a JSON array string of location objects into Android Location instances, reading the field
 * names LocationSerializer writes, except accuracy.
 */
package com.briletia.map.flutter_bundle.utils

import android.location.Location

import com.google.gson.JsonObject
import com.google.gson.JsonParser

class LocationJson {
    companion object {
        @JvmStatic
        fun parseLocations(jsonArrayString: String?): List<Location>? {
            // Both null and "" return null, while "[]" returns an empty list.
            if (jsonArrayString.isNullOrEmpty()) return null
            val locations = mutableListOf<Location>()
            // Elements that are not JSON objects are skipped, and a string that is not an array
            // makes asJsonArray throw.
            JsonParser.parseString(jsonArrayString).asJsonArray.forEach { element ->
                if (element is JsonObject) {
                    val provider = element["provider"]?.asString
                    val location = Location(provider)
                    // Latitude and longitude are read without a null check, so both keys must be
                    // present; absent optional fields keep Location's defaults.
                    location.latitude = element["latitude"].asDouble
                    location.longitude = element["longitude"].asDouble
                    element["bearing"]?.let { location.bearing = it.asFloat }
                    element["speed"]?.let { location.speed = it.asFloat }
                    element["altitude"]?.let { location.altitude = it.asDouble }
                    element["time"]?.let { location.time = it.asLong }
                    locations.add(location)
                }
            }
            return locations
        }
    }
}
