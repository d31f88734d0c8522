package com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb;

import com.squareup.wire.ProtoEnum;

/**
 * Where a downloaded resource is kept: on the SD card or in internal storage; each value's wire number is what getValue returns.
 */
public enum UnionStoreType implements ProtoEnum {

    SD(0), MEM(1);

    private final int value;

    private UnionStoreType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
