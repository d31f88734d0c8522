package com.alipay.mobile.security.gesture.util;

import android.content.Context;
import android.net.Uri;

import com.alipay.mobile.framework.LauncherApplicationAgent;

/**
 * The gesture lock's policy state in this process: the user's gesture mode ("normal" when the gesture lock is on),
 * when the gesture was last asked for, and so whether a launch or a tab change has to ask for it again.
 */
public class GestureDataCenter {

    static final String PREFS_NAME = "gesture_data_center";
    static final String KEY_GESTURE_MODE = "gesture_mode";
    static final String MODE_NORMAL = "normal";

    /** After this long since the gesture was last asked for, it is asked for again. */
    static final long LEAVEHINT_TIMEOUT = 5 * 60 * 1000L;

    private static GestureDataCenter instance;

    private volatile long lastUserLeavehint;
    private volatile boolean needNotifyCallBack;

    public static synchronized GestureDataCenter getInstance() {
        if (instance == null) {
            instance = new GestureDataCenter();
        }
        return instance;
    }

    /** The user's gesture mode as stored, "normal" unless another was stored. */
    public String getGestureMode() {
        Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_GESTURE_MODE, MODE_NORMAL);
    }

    /** Until the gesture has been asked for once in this process, it has to be. */
    public boolean isNeedAuthGesture() {
        return lastUserLeavehint == 0;
    }

    public void setLastUserLeavehint(long time) {
        this.lastUserLeavehint = time;
    }

    public boolean isOverrangingLeavehintTime() {
        return lastUserLeavehint > 0 && System.currentTimeMillis() - lastUserLeavehint > LEAVEHINT_TIMEOUT;
    }

    public void setNeedNotifyCallBack(boolean needNotifyCallBack) {
        this.needNotifyCallBack = needNotifyCallBack;
    }

    /** Whether a launch (with data, may be null) has to ask for the gesture: when the user can't pass it. */
    public boolean gestureStrategyLaunch(boolean canPassGesture, Uri data) {
        return !canPassGesture;
    }

    public boolean gestureStrategyLaunch(boolean canPassGesture, Uri data, boolean fromTabLauncher) {
        return gestureStrategyLaunch(canPassGesture, data);
    }

    /** Whether switching to the tab has to ask for the gesture: when it is due. */
    public boolean gestureStrategyTabLauncher(String tabId) {
        return isNeedAuthGesture() || isOverrangingLeavehintTime();
    }

    /** A launch that comes with data (a scheme or push uri) needs a signed-in user. */
    public boolean isNeedLogin(Uri data) {
        return data != null;
    }
}
