package com.alipay.android.app.util;

import com.alipay.android.app.json.JSONObject;

import java.util.Iterator;

/**
 * JSON helpers.
 */
public class JsonUtils {
    /** A new object with the members of both; the second wins on equal names. */
    public static JSONObject merge(JSONObject first, JSONObject second) {
        JSONObject merged = new JSONObject();
        for (JSONObject part : new JSONObject[] { first, second }) {
            if (part == null)
                continue;
            for (Iterator<String> it = part.keys(); it.hasNext(); ) {
                String key = it.next();
                merged.put(key, part.get(key));
            }
        }
        return merged;
    }
}
