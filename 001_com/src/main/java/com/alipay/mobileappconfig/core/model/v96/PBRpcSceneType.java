package com.alipay.mobileappconfig.core.model.v96;

import com.squareup.wire.ProtoEnum;

/**
 * Whether a stage query runs under the server's refresh limit.
 */
public enum PBRpcSceneType implements ProtoEnum {

    noLimitScene(0), limitScene(1);

    private final int value;

    private PBRpcSceneType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
