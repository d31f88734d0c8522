package com.alipay.android.app.vr.base.world;

/**
 * The VR screens' display mode in this process: 2 is split-screen VR, any other value finger mode.
 */
public final class Mode {
    public static int current = 1;
}
