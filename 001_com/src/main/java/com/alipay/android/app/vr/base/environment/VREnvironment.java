package com.alipay.android.app.vr.base.environment;

/**
 * What surrounds a VR world on screen (the scene view and its heads-up layer).
 */
public interface VREnvironment {
}
