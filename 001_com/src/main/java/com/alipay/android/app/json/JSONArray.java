package com.alipay.android.app.json;

/**
 * The cash desk's JSON array (see {@link JSONObject}).
 */
public class JSONArray {
    final org.json.JSONArray array;

    public JSONArray() {
        array = new org.json.JSONArray();
    }

    public JSONArray(String text) {
        org.json.JSONArray parsed;
        try {
            parsed = new org.json.JSONArray(text);
        } catch (Exception e) {
            parsed = new org.json.JSONArray();
        }
        array = parsed;
    }

    JSONArray(org.json.JSONArray array) {
        this.array = array;
    }

    public int length() { return array.length(); }

    /** The object at index, or null when that element is no object. */
    public JSONObject get(int index) { return getJSONObject(index); }

    public JSONObject getJSONObject(int index) {
        org.json.JSONObject o = array.optJSONObject(index);
        return o == null ? null : new JSONObject(o);
    }

    public String getString(int index) { return array.optString(index, null); }
    public String optString(int index) { return array.optString(index); }
    public Object opt(int index) { return JSONObject.wrap(array.opt(index)); }

    public JSONArray put(Object value) {
        array.put(JSONObject.unwrap(value));
        return this;
    }

    @Override
    public String toString() { return array.toString(); }
}
