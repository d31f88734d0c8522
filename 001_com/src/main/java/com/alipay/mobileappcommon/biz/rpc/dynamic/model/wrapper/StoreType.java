/*
 * Maps storage locations to integer codes and resolves a code or an exact constant name back to
 * its constant through two static indexes.
 */
package com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

public enum StoreType {
    SD(0),  //存储在SD卡上
    MEM(1),  //存储在内存上
    ;

    private final int value;
    private static final Map<String, StoreType> nameIndex = new HashMap<String, StoreType>();
    private static final SparseArray<StoreType> valueIndex = new SparseArray<StoreType>();


    StoreType(int value) {
        this.value = value;
    }

    /**
     * Returns null for any code other than 0 and 1; convert(String) likewise returns null for
     * unknown or differently cased names.
     */
    public static StoreType convert(int value) {
        return valueIndex.get(value);
    }


    public static StoreType convert(String name) {
        return nameIndex.get(name);
    }

    static {
        for (StoreType type : StoreType.values()) {
            nameIndex.put(type.name(), type);
            valueIndex.put(type.getValue(), type);
        }
    }

    public final int getValue() {
        return value;
    }
}
