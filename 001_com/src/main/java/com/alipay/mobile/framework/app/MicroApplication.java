package com.alipay.mobile.framework.app;

import android.os.Bundle;

import com.alipay.mobile.framework.MicroApplicationContext;

/**
 * A micro application of the client, started by app id through MicroApplicationContext.startApp:
 * created once (onCreate), restarted when started again while it runs (onRestart), and destroyed
 * when it finishes.
 */
public abstract class MicroApplication {

    private String mAppId;
    private String mSourceId;
    private MicroApplicationContext mContext;

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public String getAppId() {
        return mAppId;
    }

    public void setSourceId(String sourceId) {
        mSourceId = sourceId;
    }

    /** The app that started this one (null when started by the framework or a scheme). */
    public String getSourceId() {
        return mSourceId;
    }

    public void attachContext(MicroApplicationContext context) {
        mContext = context;
    }

    public MicroApplicationContext getMicroApplicationContext() {
        return mContext;
    }

    public void create(Bundle params) {
        onCreate(params);
    }

    public void restart(Bundle params) {
        onRestart(params);
    }

    public void stop() {
        onStop();
    }

    /** Ends the app: onDestroy, then the framework forgets it. */
    public void destroy(Bundle params) {
        onDestroy(params);
        if (mContext != null) {
            mContext.onDestroyContent(this);
        }
    }

    protected abstract void onCreate(Bundle params);

    protected abstract void onStart();

    protected abstract void onRestart(Bundle params);

    protected abstract void onStop();

    protected abstract void onDestroy(Bundle params);

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{appId=" + mAppId + "}";
    }
}
