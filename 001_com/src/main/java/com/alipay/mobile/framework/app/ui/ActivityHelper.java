package com.alipay.mobile.framework.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.alipay.mobile.core.impl.MicroApplicationContextImpl;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.app.ActivityApplication;
import com.alipay.mobile.framework.app.MicroApplication;
import com.alipay.mobile.quinox.ActivityLifecycleCallback;
import com.alipay.mobile.quinox.startup.StartupSafeguard;

/**
 * What every framework Activity (BaseActivity, BaseFragmentActivity, the home tabs) shares: its
 * micro application (by the intent's app id), the top Activity, and the framework's local
 * broadcasts ACTIVITY_RESUME, BROUGHT_TO_FOREGROUND (back from the background) and USERLEAVEHINT.
 */
public class ActivityHelper {

    public static final String MSG_ACTIVITY_RESUME = "com.alipay.mobile.framework.ACTIVITY_RESUME";
    public static final String MSG_BROUGHT_TO_FOREGROUND = "com.alipay.mobile.framework.BROUGHT_TO_FOREGROUND";
    public static final String MSG_USERLEAVEHINT = "com.alipay.mobile.framework.USERLEAVEHINT";

    /** Set when the client went to the background; the next resume brings it back to the foreground. */
    private static volatile boolean sBrought2Foreground = false;

    private final Activity mActivity;
    private final MicroApplicationContext mMicroApplicationContext;
    private ActivityApplication mApp;

    public ActivityHelper(Activity activity) {
        mActivity = activity;
        LauncherApplicationAgent agent = LauncherApplicationAgent.getInstance();
        mMicroApplicationContext = agent == null ? null : agent.getMicroApplicationContext();
        Intent intent = activity.getIntent();
        String appId = intent == null ? null : intent.getStringExtra(MicroApplicationContextImpl.EXTRA_APP_ID);
        if (appId != null && mMicroApplicationContext != null) {
            MicroApplication app = mMicroApplicationContext.findAppById(appId);
            if (app instanceof ActivityApplication) {
                mApp = (ActivityApplication) app;
                mApp.pushActivity(activity);
            }
        }
    }

    public ActivityApplication getApp() {
        return mApp;
    }

    /** True while the client is in the background (it will be brought back to the foreground). */
    public static boolean isBrought2Foreground() {
        return sBrought2Foreground;
    }

    /** True when no Activity of the client is started. */
    public static boolean isBackgroundRunning() {
        return ActivityLifecycleCallback.isApplicationInBackground();
    }

    /** The launch has reached the home screen: the startup safeguard's records are cleared. */
    public static void eraseStartupSafeguardFlags() {
        StartupSafeguard.getInstance().setStartupPending(false);
        StartupSafeguard.getInstance().setStartupCrash(false);
    }

    private void send(String msg) {
        LocalBroadcastManager.getInstance(mActivity.getApplicationContext()).sendBroadcast(new Intent(msg));
    }

    public void onStart() {
    }

    public void onResume() {
        if (mMicroApplicationContext != null) {
            mMicroApplicationContext.updateActivity(mActivity);
        }
        if (sBrought2Foreground) {
            sBrought2Foreground = false;
            send(MSG_BROUGHT_TO_FOREGROUND);
        }
        send(MSG_ACTIVITY_RESUME);
    }

    public void onPause() {
    }

    public void onStop() {
        if (ActivityLifecycleCallback.isApplicationInBackground()) {
            sBrought2Foreground = true;
        }
    }

    public void onDestroy() {
        if (mApp != null) {
            mApp.removeActivity(mActivity);
        }
    }

    public void onNewIntent(Intent intent) {
    }

    public void onUserLeaveHint() {
        send(MSG_USERLEAVEHINT);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    /** Loads a class from the given part's loader first, then from the parent. */
    public static class AliPayClassLoader extends ClassLoader {
        private final ClassLoader mBundleLoader;

        public AliPayClassLoader(ClassLoader parent, ClassLoader bundleLoader) {
            super(parent);
            mBundleLoader = bundleLoader;
        }

        @Override
        protected Class<?> findClass(String name) throws ClassNotFoundException {
            if (mBundleLoader != null) {
                return mBundleLoader.loadClass(name);
            }
            throw new ClassNotFoundException(name);
        }
    }
}
