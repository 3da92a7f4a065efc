/*
 * A Gson serializer that flattens a T3Location into one JSON object: the eight properties
 * LocationSerializer writes, plus locationType, source, fromMock and satellites.
 */
package com.briletia.map.flutter_bundle.utils

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.briletia.driver.map.bean.T3Location

import java.lang.reflect.Type

class T3LocationSerializer : JsonSerializer<T3Location>{
    override fun serialize(src: T3Location, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        val jsonObject = JsonObject()
        jsonObject.addProperty("latitude", src.latitude)
        jsonObject.addProperty("longitude", src.longitude)
        jsonObject.addProperty("altitude", src.altitude)
        jsonObject.addProperty("speed", src.speed)
        jsonObject.addProperty("accuracy", src.accuracy)
        jsonObject.addProperty("bearing", src.bearing)
        jsonObject.addProperty("time", src.time)
        // LocationJson.parseLocations reads none of the four keys from here on except provider, so
        // they are dropped when this JSON is parsed back into Location objects.
        jsonObject.addProperty("locationType", src.locationType)
        jsonObject.addProperty("provider", src.provider)
        jsonObject.addProperty("source", src.source)
        jsonObject.addProperty("fromMock", src.fromMock)
        jsonObject.addProperty("satellites", src.satellites)
        return jsonObject
    }
}
