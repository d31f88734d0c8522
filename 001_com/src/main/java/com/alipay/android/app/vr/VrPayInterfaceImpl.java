package com.alipay.android.app.vr;

import android.os.Bundle;

/**
 * Where a VR pay meets the VR screens: the extras the VR host screen starts with ("mode",
 * "background"), filled by the pay's caller before the screen is started.
 */
public class VrPayInterfaceImpl {
    private static VrPayInterfaceImpl instance;
    private final Bundle extras = new Bundle();

    public static synchronized VrPayInterfaceImpl getInstance() {
        if (instance == null) {
            instance = new VrPayInterfaceImpl();
        }
        return instance;
    }

    public Bundle getExtras() {
        return extras;
    }
}
