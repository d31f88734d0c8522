// Stands in for the JSON object of the fastjson library: a map of values, parsed and written through gson (see JSON).
package com.alibaba.fastjson;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class JSONObject extends JSON implements Map<String, Object>, Cloneable, java.io.Serializable {

    private final Map<String, Object> map;

    public JSONObject() {
        this.map = new LinkedHashMap<String, Object>();
    }

    public JSONObject(int initialCapacity) {
        this.map = new LinkedHashMap<String, Object>(initialCapacity);
    }

    public JSONObject(Map<String, Object> map) {
        this.map = map;
    }

    public JSONObject getJSONObject(String key) {
        Object value = map.get(key);
        JSONObject object = castToJSONObject(value);
        if (object != value && object != null && !(value instanceof String)) {
            map.put(key, object);
        }
        return object;
    }

    public JSONArray getJSONArray(String key) {
        Object value = map.get(key);
        JSONArray array = castToJSONArray(value);
        if (array != value && array != null && !(value instanceof String)) {
            map.put(key, array);
        }
        return array;
    }

    public <T> T getObject(String key, Class<T> clazz) {
        return castToJavaObject(map.get(key), clazz);
    }

    public String getString(String key) {
        return castToString(map.get(key));
    }

    public Integer getInteger(String key) {
        return castToInt(map.get(key));
    }

    public int getIntValue(String key) {
        Integer value = castToInt(map.get(key));
        return value == null ? 0 : value;
    }

    public Long getLong(String key) {
        return castToLong(map.get(key));
    }

    public long getLongValue(String key) {
        Long value = castToLong(map.get(key));
        return value == null ? 0L : value;
    }

    public Double getDouble(String key) {
        return castToDouble(map.get(key));
    }

    public double getDoubleValue(String key) {
        Double value = castToDouble(map.get(key));
        return value == null ? 0D : value;
    }

    public Boolean getBoolean(String key) {
        return castToBoolean(map.get(key));
    }

    public boolean getBooleanValue(String key) {
        Boolean value = castToBoolean(map.get(key));
        return value != null && value;
    }

    public <T> T toJavaObject(Class<T> clazz) {
        return toJavaObject(this, clazz);
    }

    public JSONObject fluentPut(String key, Object value) {
        map.put(key, value);
        return this;
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return map.containsValue(value);
    }

    @Override
    public Object get(Object key) {
        return map.get(key);
    }

    @Override
    public Object put(String key, Object value) {
        return map.put(key, value);
    }

    @Override
    public Object remove(Object key) {
        return map.remove(key);
    }

    @Override
    public void putAll(Map<? extends String, ?> m) {
        map.putAll(m);
    }

    @Override
    public void clear() {
        map.clear();
    }

    @Override
    public Set<String> keySet() {
        return map.keySet();
    }

    @Override
    public Collection<Object> values() {
        return map.values();
    }

    @Override
    public Set<Map.Entry<String, Object>> entrySet() {
        return map.entrySet();
    }

    @Override
    public boolean equals(Object obj) {
        return map.equals(obj);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    @Override
    public Object clone() {
        return new JSONObject(new LinkedHashMap<String, Object>(map));
    }
}
