package com.alipay.android.app.json;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The cash desk's JSON object: org.json underneath, without checked exceptions; a bad text gives an
 * empty object and nested objects and arrays come back in this wrapper.
 */
public class JSONObject {
    private final org.json.JSONObject json;

    public JSONObject() {
        json = new org.json.JSONObject();
    }

    public JSONObject(String text) {
        org.json.JSONObject parsed;
        try {
            parsed = new org.json.JSONObject(text);
        } catch (Exception e) {
            parsed = new org.json.JSONObject();
        }
        json = parsed;
    }

    JSONObject(org.json.JSONObject json) {
        this.json = json;
    }

    static Object wrap(Object value) {
        if (value instanceof org.json.JSONObject)
            return new JSONObject((org.json.JSONObject) value);
        if (value instanceof org.json.JSONArray)
            return new JSONArray((org.json.JSONArray) value);
        return value;
    }

    static Object unwrap(Object value) {
        if (value instanceof JSONObject)
            return ((JSONObject) value).json;
        if (value instanceof JSONArray)
            return ((JSONArray) value).array;
        return value;
    }

    public boolean has(String key) { return json.has(key); }
    public int length() { return json.length(); }
    public Iterator<String> keys() { return json.keys(); }
    public Object get(String key) { return wrap(json.opt(key)); }
    public Object remove(String key) { return wrap(json.remove(key)); }
    public String optString(String key) { return json.optString(key); }
    public String optString(String key, String fallback) { return json.optString(key, fallback); }
    public String getString(String key) { return json.optString(key, null); }
    public int optInt(String key) { return json.optInt(key); }
    public int optInt(String key, int fallback) { return json.optInt(key, fallback); }
    public long optLong(String key) { return json.optLong(key); }
    public boolean optBoolean(String key) { return json.optBoolean(key); }
    public boolean optBoolean(String key, boolean fallback) { return json.optBoolean(key, fallback); }

    public JSONObject optJSONObject(String key) {
        org.json.JSONObject o = json.optJSONObject(key);
        return o == null ? null : new JSONObject(o);
    }

    public JSONObject getJSONObject(String key) { return optJSONObject(key); }

    public JSONArray optJSONArray(String key) {
        org.json.JSONArray a = json.optJSONArray(key);
        return a == null ? null : new JSONArray(a);
    }

    public JSONArray getJSONArray(String key) { return optJSONArray(key); }

    public JSONObject put(String key, Object value) {
        try {
            json.put(key, unwrap(value));
        } catch (Exception e) {
            // a null key or a NaN number is left out
        }
        return this;
    }

    /** The members as a map (nested values in this wrapper). */
    public Map<String, Object> getJSONObject() {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String key = it.next();
            map.put(key, wrap(json.opt(key)));
        }
        return map;
    }

    public String toJSONString() { return json.toString(); }

    @Override
    public String toString() { return json.toString(); }
}
