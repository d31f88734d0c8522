package com.alipay.android.app.vr.base.world;

/**
 * Hears the VR screen switch between split-screen VR (2) and finger mode (1).
 */
public interface VREventHandler {
    void onModeChanged(int mode);
}
