package com.alipay.android.phone.businesscommon.healthcommon.util;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * JSON of step records; a text that fails to parse gives null.
 */
public class JsonUtils {

    public static <T> List<T> parseArray(String json, Class<T> clazz) {
        try {
            return JSON.parseArray(json, clazz);
        } catch (Throwable th) {
            return null;
        }
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz);
        } catch (Throwable th) {
            return null;
        }
    }

    public static String toJsonString(Object object) {
        return JSON.toJSONString(object);
    }

    public static String toJSONString(Object object) {
        return JSON.toJSONString(object);
    }
}
