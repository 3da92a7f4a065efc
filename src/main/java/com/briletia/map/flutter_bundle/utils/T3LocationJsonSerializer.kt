/*
 * Gson serializer for T3Location that writes the same base keys as the plain Location serializer,
 * so both shapes share one field layout. It then appends locationType, source, fromMock and
 * satellites. The parser in this package reads only the base keys, so those extra values are
 * dropped when the JSON is read back into Location objects.
 */
package com.briletia.map.flutter_bundle.utils

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.briletia.driver.map.bean.T3Location
import java.lang.reflect.Type

class T3LocationJsonSerializer : JsonSerializer<T3Location> {
    override fun serialize(
        location: T3Location,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        val jsonObject: JsonObject = JsonObject()

        // 基础定位信息
        jsonObject.addProperty("latitude", location.latitude)
        jsonObject.addProperty("longitude", location.longitude)
        jsonObject.addProperty("altitude", location.altitude)
        jsonObject.addProperty("speed", location.speed)
        jsonObject.addProperty("accuracy", location.accuracy)
        jsonObject.addProperty("bearing", location.bearing)
        jsonObject.addProperty("time", location.time)

        // 扩展信息
        jsonObject.addProperty("locationType", location.locationType)

        // 设备信息
        jsonObject.addProperty("provider", location.provider)
        jsonObject.addProperty("source", location.source)
        jsonObject.addProperty("fromMock", location.fromMock)

        jsonObject.addProperty("satellites", location.satellites)


        return jsonObject
    }
}
