package com.alipay.mobileappconfig.core.model.v96;

import com.squareup.wire.ProtoEnum;

/**
 * The state of an app on the server.
 */
public enum PBAppStatus implements ProtoEnum {

    ONLINE(0), OFFLINE(1), OFFLINE_DELETE(2);

    private final int value;

    private PBAppStatus(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
