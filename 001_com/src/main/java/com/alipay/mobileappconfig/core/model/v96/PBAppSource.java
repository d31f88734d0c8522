package com.alipay.mobileappconfig.core.model.v96;

import com.squareup.wire.ProtoEnum;

/**
 * Who provides an app.
 */
public enum PBAppSource implements ProtoEnum {

    ALIPAY(0), ISV(1);

    private final int value;

    private PBAppSource(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
