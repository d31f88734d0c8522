/*
 * Lists dynamic-resource business types with integer codes 0 through 7 and converts a code or a
 * constant name back to its constant, using two static indexes filled when the class initializes.
 */
package com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

public enum DynamicResourceBizType {
    UNKNOWN(0),
    HOTPATCH(1),
    BUNDLE(2),
    BIRDNEST(3),
    NEBULA(4),
    IOSDYNAMIC(5),
    CMD(6),

    //其余动态资源
    RESOURCE(7);

    private final int value;
    private static final Map<String, DynamicResourceBizType> nameIndex = new HashMap<String, DynamicResourceBizType>();
    private static final SparseArray<DynamicResourceBizType> valueIndex = new SparseArray<DynamicResourceBizType>();


    DynamicResourceBizType(int value) {
        this.value = value;
    }

    /**
     * Codes outside 0 to 7 give null rather than UNKNOWN, so callers must check for null; only an
     * explicit 0 yields UNKNOWN.
     */
    public static DynamicResourceBizType convert(int value) {
        return valueIndex.get(value);
    }


    public static DynamicResourceBizType convert(String name) {
        return nameIndex.get(name);
    }

    static {
        for (DynamicResourceBizType type : DynamicResourceBizType.values()) {
            nameIndex.put(type.name(), type);
            valueIndex.put(type.getValue(), type);
        }
    }

    public final int getValue() {
        return value;
    }
}
