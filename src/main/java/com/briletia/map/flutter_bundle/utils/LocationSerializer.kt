/*
 * A Gson serializer that writes a Location as one flat JSON object with eight properties, whose
 * names LocationJson.parseLocations reads back, apart from accuracy.
 */
package com.briletia.map.flutter_bundle.utils

import android.location.Location

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

class LocationSerializer : JsonSerializer<Location> {
    override fun serialize(src: Location, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        val jsonObject = JsonObject()
        jsonObject.addProperty("latitude", src.latitude)
        jsonObject.addProperty("longitude", src.longitude)
        jsonObject.addProperty("altitude", src.altitude)
        jsonObject.addProperty("speed", src.speed)
        jsonObject.addProperty("accuracy", src.accuracy)
        jsonObject.addProperty("bearing", src.bearing)
        jsonObject.addProperty("time", src.time)
        // Gson's addProperty writes a null provider as JSON null.
        jsonObject.addProperty("provider", src.provider)
        return jsonObject
    }
}
