/*
 * Gson serializer that writes an Android Location as a flat JSON object with fixed keys, for use
 * once registered on a Gson builder; the key names are the ones the parser in this package reads
 * back.
 */
package com.briletia.map.flutter_bundle.utils

import android.location.Location
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class LocationJsonSerializer : JsonSerializer<Location> {
    override fun serialize(
        location: Location,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        val jsonObject: JsonObject = JsonObject()

        // 基础定位信息
        jsonObject.addProperty("latitude", location.latitude)
        jsonObject.addProperty("longitude", location.longitude)
        jsonObject.addProperty("altitude", location.altitude)
        jsonObject.addProperty("speed", location.speed)
        // Accuracy is written here, but the parser does not read it, so a round trip leaves the
        // Location's default accuracy.
        jsonObject.addProperty("accuracy", location.accuracy)
        jsonObject.addProperty("bearing", location.bearing)
        jsonObject.addProperty("time", location.time)

        // 设备信息
        jsonObject.addProperty("provider", location.provider)

        return jsonObject
    }
}
