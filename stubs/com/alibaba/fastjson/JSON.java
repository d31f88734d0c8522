// Stands in for the JSON entry class of the fastjson library: parsing and writing hand on to gson.
package com.alibaba.fastjson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.internal.LazilyParsedNumber;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class JSON {

    static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(JSONObject.class, (JsonDeserializer<JSONObject>) (json, t, c) -> (JSONObject) toValue(json))
            .registerTypeAdapter(JSONArray.class, (JsonDeserializer<JSONArray>) (json, t, c) -> (JSONArray) toValue(json))
            .create();

    public static Object parse(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return toValue(JsonParser.parseString(text));
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    public static JSONObject parseObject(String text) {
        Object value = parse(text);
        if (value == null || value instanceof JSONObject) {
            return (JSONObject) value;
        }
        throw new JSONException("not a JSON object: " + text);
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return parseObject(text, (Type) clazz);
    }

    public static <T> T parseObject(String text, TypeReference<T> type) {
        return parseObject(text, type.getType());
    }

    @SuppressWarnings("unchecked")
    static <T> T parseObject(String text, Type type) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return (T) GSON.fromJson(text, type);
        } catch (RuntimeException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    public static JSONArray parseArray(String text) {
        Object value = parse(text);
        if (value == null || value instanceof JSONArray) {
            return (JSONArray) value;
        }
        throw new JSONException("not a JSON array: " + text);
    }

    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            JsonElement array = JsonParser.parseString(text);
            if (array.isJsonNull()) {
                return null;
            }
            List<T> list = new ArrayList<T>();
            for (JsonElement item : array.getAsJsonArray()) {
                list.add(GSON.fromJson(item, clazz));
            }
            return list;
        } catch (RuntimeException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    public static String toJSONString(Object object) {
        return GSON.toJson(object);
    }

    /** A bean, map or list as JSONObject / JSONArray; plain values stay as they are. */
    public static Object toJSON(Object object) {
        if (object == null || object instanceof JSON) {
            return object;
        }
        return toValue(GSON.toJsonTree(object));
    }

    public static <T> T toJavaObject(JSON json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        if (clazz.isInstance(json)) {
            return clazz.cast(json);
        }
        return GSON.fromJson(GSON.toJsonTree(json), clazz);
    }

    public String toJSONString() {
        return toJSONString(this);
    }

    @Override
    public String toString() {
        return toJSONString();
    }

    /** gson's tree to fastjson's values: objects and arrays become JSONObject / JSONArray, numbers Integer, Long or BigDecimal. */
    static Object toValue(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            JSONObject object = new JSONObject();
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) element).entrySet()) {
                object.put(entry.getKey(), toValue(entry.getValue()));
            }
            return object;
        }
        if (element.isJsonArray()) {
            JSONArray array = new JSONArray();
            for (JsonElement item : (JsonArray) element) {
                array.add(toValue(item));
            }
            return array;
        }
        JsonPrimitive primitive = (JsonPrimitive) element;
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isString()) {
            return primitive.getAsString();
        }
        Number number = primitive.getAsNumber();
        if (!(number instanceof LazilyParsedNumber)) {
            return number;
        }
        BigDecimal decimal = new BigDecimal(number.toString());
        if (decimal.scale() <= 0 && number.toString().indexOf('e') < 0 && number.toString().indexOf('E') < 0) {
            BigInteger integer = decimal.toBigIntegerExact();
            if (integer.bitLength() < 32) {
                return integer.intValue();
            }
            if (integer.bitLength() < 64) {
                return integer.longValue();
            }
            return integer;
        }
        return decimal;
    }

    // --- value conversions shared by JSONObject and JSONArray ---

    static String castToString(Object value) {
        return value == null ? null : value.toString();
    }

    static Integer castToInt(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        String text = value.toString().trim();
        if (text.isEmpty() || "null".equals(text)) {
            return null;
        }
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            try {
                return new BigDecimal(text).intValue();
            } catch (NumberFormatException e2) {
                throw new JSONException("can not cast to int, value : " + value);
            }
        }
    }

    static Long castToLong(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        String text = value.toString().trim();
        if (text.isEmpty() || "null".equals(text)) {
            return null;
        }
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            try {
                return new BigDecimal(text).longValue();
            } catch (NumberFormatException e2) {
                throw new JSONException("can not cast to long, value : " + value);
            }
        }
    }

    static Double castToDouble(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        String text = value.toString().trim();
        if (text.isEmpty() || "null".equals(text)) {
            return null;
        }
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw new JSONException("can not cast to double, value : " + value);
        }
    }

    static Boolean castToBoolean(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() == 1;
        }
        String text = value.toString().trim();
        if (text.isEmpty() || "null".equals(text)) {
            return null;
        }
        if ("true".equalsIgnoreCase(text) || "1".equals(text)) {
            return Boolean.TRUE;
        }
        if ("false".equalsIgnoreCase(text) || "0".equals(text)) {
            return Boolean.FALSE;
        }
        throw new JSONException("can not cast to boolean, value : " + value);
    }

    static JSONObject castToJSONObject(Object value) {
        if (value == null || value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof String) {
            return parseObject((String) value);
        }
        return (JSONObject) toJSON(value);
    }

    static JSONArray castToJSONArray(Object value) {
        if (value == null || value instanceof JSONArray) {
            return (JSONArray) value;
        }
        if (value instanceof String) {
            return parseArray((String) value);
        }
        return (JSONArray) toJSON(value);
    }

    static <T> T castToJavaObject(Object value, Type type) {
        if (value == null) {
            return null;
        }
        if (type instanceof Class && ((Class<?>) type).isInstance(value)) {
            @SuppressWarnings("unchecked") T same = (T) value;
            return same;
        }
        JsonElement tree = value instanceof String ? new JsonPrimitive((String) value) : GSON.toJsonTree(value);
        if (value instanceof String && !(type == String.class)) {
            String text = ((String) value).trim();
            if (text.startsWith("{") || text.startsWith("[")) {
                tree = JsonParser.parseString(text);
            }
        }
        return GSON.fromJson(tree, type);
    }
}
