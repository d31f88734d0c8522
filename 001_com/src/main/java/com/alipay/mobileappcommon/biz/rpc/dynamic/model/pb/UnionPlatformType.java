package com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb;

import com.squareup.wire.ProtoEnum;

/**
 * The client platform of a resource request; each value's wire number is what getValue returns.
 */
public enum UnionPlatformType implements ProtoEnum {

    android(1);

    private final int value;

    private UnionPlatformType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
