package com.alipay.mobileappconfig.core.model.v96;

import com.squareup.wire.ProtoEnum;

/**
 * How an app is packaged and installed; the names are the installer types of the app center.
 */
public enum PBAppPkgType implements ProtoEnum {

    H5App(0), HCFApp(1), tinyApp(2), independantApp(3);

    private final int value;

    private PBAppPkgType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
