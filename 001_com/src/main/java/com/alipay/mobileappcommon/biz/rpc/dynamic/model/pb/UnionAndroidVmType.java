package com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb;

import com.squareup.wire.ProtoEnum;

/**
 * The Android runtime of the client asking for resources; each value's wire number is what getValue returns.
 */
public enum UnionAndroidVmType implements ProtoEnum {

    ALL(0), ART(1), Dalvik(2), Lemur(3), AOC(4);

    private final int value;

    private UnionAndroidVmType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
