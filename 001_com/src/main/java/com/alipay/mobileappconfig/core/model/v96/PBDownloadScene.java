package com.alipay.mobileappconfig.core.model.v96;

import com.squareup.wire.ProtoEnum;

/**
 * When an app package is downloaded.
 */
public enum PBDownloadScene implements ProtoEnum {

    ALL(0), WIFI(1), NONE(2);

    private final int value;

    private PBDownloadScene(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
