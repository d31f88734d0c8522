package com.alipay.mobile.h5container.api;

import android.os.Bundle;

/**
 * The start parameters of an H5 page (url and page options).
 */
public class H5Bundle {

    private Bundle params = new Bundle();

    public Bundle getParams() {
        return params;
    }

    public void setParams(Bundle params) {
        this.params = params;
    }
}
