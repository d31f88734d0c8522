/*
 * Maps download modes to integer codes and back, resolving either a code or an exact,
 * case-sensitive constant name through lookup tables built in the static block.
 */
package com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

public enum DownloadType {
    CDN(0), //直接下载CDN

    CLOUDID(1), //通过CloudID下载

    ;

    private final int value;
    private static final Map<String, DownloadType> nameIndex = new HashMap<String, DownloadType>();
    private static final SparseArray<DownloadType> valueIndex = new SparseArray<DownloadType>();


    DownloadType(int value) {
        this.value = value;
    }

    public static DownloadType convert(int value) {
        return valueIndex.get(value);
    }


    public static DownloadType convert(String name) {
        return nameIndex.get(name);
    }

    static {
        // This loop runs after all constants exist, so both indexes hold every constant; for
        // example, looking up code 1 returns CLOUDID.
        for (DownloadType type : DownloadType.values()) {
            nameIndex.put(type.name(), type);
            valueIndex.put(type.getValue(), type);
        }
    }

    public final int getValue() {
        return value;
    }
}
