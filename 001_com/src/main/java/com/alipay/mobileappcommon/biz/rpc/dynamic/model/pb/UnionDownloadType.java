package com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb;

import com.squareup.wire.ProtoEnum;

/**
 * How a resource file is downloaded: straight from the CDN or through a cloud id; each value's wire number is what getValue returns.
 */
public enum UnionDownloadType implements ProtoEnum {

    CDN(0), CLOUDID(1);

    private final int value;

    private UnionDownloadType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
