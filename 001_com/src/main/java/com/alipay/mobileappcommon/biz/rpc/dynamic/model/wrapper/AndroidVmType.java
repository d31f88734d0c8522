/*
 * Enumerates VM kinds with fixed integer codes and resolves either a code or an exact constant
 * name back to its constant, using two lookup tables that are filled once when the enum class
 * initializes.
 */
package com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

public enum AndroidVmType {
    ALL(0), ART(1), Dalvik(2), Lemur(3), AOC(4);
    private final int value;
    private static final Map<String, AndroidVmType> nameIndex = new HashMap<String, AndroidVmType>();
    private static final SparseArray<AndroidVmType> valueIndex = new SparseArray<AndroidVmType>();

    AndroidVmType(int value) {
        this.value = value;
    }

    /**
     * Returns null for any code outside 0 to 4, because SparseArray.get yields null on a miss.
     */
    public static AndroidVmType convert(int value) {
        return valueIndex.get(value);
    }


    public static AndroidVmType convert(String name) {
        return nameIndex.get(name);
    }

    static {
        for (AndroidVmType serviceType : AndroidVmType.values()) {
            nameIndex.put(serviceType.name(), serviceType);
            valueIndex.put(serviceType.getValue(), serviceType);
        }
    }

    public final int getValue() {
        return value;
    }
}
