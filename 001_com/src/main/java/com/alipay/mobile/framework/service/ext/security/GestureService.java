package com.alipay.mobile.framework.service.ext.security;

import android.os.Bundle;

import com.alipay.mobile.framework.service.ext.ExternalService;

/**
 * The gesture lock: whether the user must draw his gesture now, and asking him to.
 */
public abstract class GestureService extends ExternalService {

    /** True when no gesture must be drawn now (none set, or drawn already in this run). */
    public abstract boolean isCanPassGesture();

    /** Counts the gesture as drawn for the rest of this run. */
    public abstract void setGesturePassFlag();

    /** Shows the gesture screen when one must be drawn; closeable: the user may leave it. */
    public abstract void startGestureIfNecessary(boolean closeable);

    /** Asks for the gesture when one must be drawn; true when the gesture screen was shown. */
    public abstract boolean validateGestureIfNecessary(GestureCallBack callBack);

    /** validateGestureIfNecessary after the process was restored. */
    public abstract boolean restoreStateValidateGesture(GestureCallBack callBack);

    /** validateGestureIfNecessary at client start. */
    public abstract void validateStartClientGesture(GestureCallBack callBack);

    /** Shows the screen that sets a new gesture. */
    public abstract void setGesture(Bundle params, GestureCallBack callBack);
}
