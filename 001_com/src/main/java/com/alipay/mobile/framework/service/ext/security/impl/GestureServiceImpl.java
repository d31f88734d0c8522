package com.alipay.mobile.framework.service.ext.security.impl;

import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.mobile.framework.service.ext.security.GestureCallBack;
import com.alipay.mobile.framework.service.ext.security.GestureService;
import com.alipay.mobile.framework.service.ext.security.bean.UserInfo;

/**
 * The GestureService: a gesture must be drawn when the logged-in user has one and has not drawn it
 * in this run; then the gesture app (20000006) is started, and the waiting callback hears the end.
 */
public class GestureServiceImpl extends GestureService {

    public static final String GESTURE_APP_ID = "20000006";

    private volatile boolean passed;
    private volatile GestureCallBack pending;

    @Override
    protected void onCreate(Bundle params) {
    }

    @Override
    protected void onDestroy(Bundle params) {
    }

    @Override
    public boolean isCanPassGesture() {
        if (passed) {
            return true;
        }
        LoginState state = LoginState.get(getMicroApplicationContext().getApplicationContext());
        UserInfo user = state.isLogin() ? state.getLastUser() : null;
        return user == null || TextUtils.isEmpty(user.getGesturePwd());
    }

    @Override
    public void setGesturePassFlag() {
        passed = true;
    }

    @Override
    public void startGestureIfNecessary(boolean closeable) {
        if (!isCanPassGesture()) {
            Bundle params = new Bundle();
            params.putBoolean("closeable", closeable);
            getMicroApplicationContext().startApp(null, GESTURE_APP_ID, params);
        }
    }

    @Override
    public boolean validateGestureIfNecessary(GestureCallBack callBack) {
        if (isCanPassGesture()) {
            if (callBack != null) {
                callBack.onGestureResult(true);
            }
            return false;
        }
        pending = callBack;
        getMicroApplicationContext().startApp(null, GESTURE_APP_ID, new Bundle());
        return true;
    }

    @Override
    public boolean restoreStateValidateGesture(GestureCallBack callBack) {
        return validateGestureIfNecessary(callBack);
    }

    @Override
    public void validateStartClientGesture(GestureCallBack callBack) {
        validateGestureIfNecessary(callBack);
    }

    @Override
    public void setGesture(Bundle params, GestureCallBack callBack) {
        pending = callBack;
        Bundle startParams = params == null ? new Bundle() : new Bundle(params);
        startParams.putString("action", "set");
        getMicroApplicationContext().startApp(null, GESTURE_APP_ID, startParams);
    }

    /** The gesture app's end: drawn (or set) or not; the waiting callback hears it. */
    public void onGestureFinished(boolean success) {
        if (success) {
            passed = true;
        }
        GestureCallBack callBack = pending;
        pending = null;
        if (callBack != null) {
            callBack.onGestureResult(success);
        }
    }
}
