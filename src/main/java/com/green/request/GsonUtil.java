/*
 * Converts between JSON text and objects with one shared Gson. toMap reads a JSON object into a
 * map of strings: primitives become their text, nested objects and arrays their JSON text.
 */
package com.green.request;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

public class GsonUtil {
    private static final Gson GSON = new Gson();

    public static <T> T fromGson(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static String mapToJson(Map map) {
        return GSON.toJson(map);
    }

    public static Map<String, String> toMap(String json) {
        Map<String, String> map = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
            JsonElement value = entry.getValue();
            map.put(entry.getKey(), value.isJsonNull() ? null
                    : value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        return map;
    }
}
